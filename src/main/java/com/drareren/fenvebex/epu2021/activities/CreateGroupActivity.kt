/*
 * Lets the user pick contacts and turns them, plus the contact held in SelectedContactHolder, into
 * a new group conversation in Firestore. setupRecyclerView binds a ContactAdapter over
 * ContactCache.contacts and enables the create button only once more than one contact is selected.
 * createGroup builds two matching copies of the group: a map written to a new "conversations"
 * document, and an in-memory Conversation. When the write succeeds, it opens ChatActivity with the
 * in-memory copy and closes this screen.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.setGone
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.activities.base.ScreenNavigator
import com.drareren.fenvebex.epu2021.binding.ActivityCreateGroupBinding
import com.drareren.fenvebex.epu2021.repository.networking.ChatMessage
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache
import com.drareren.fenvebex.epu2021.repository.networking.Conversation
import com.drareren.fenvebex.epu2021.repository.networking.SelectedContactHolder
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.calendar.ContactAdapter

class CreateGroupActivity : BaseNavActivity() {

    private lateinit var binding: ActivityCreateGroupBinding
    private lateinit var adapter: ContactAdapter

    private fun createGroup() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        val userId = currentUser?.uid
        val contacts = adapter.selected.toMutableList()
        // SelectedContactHolder must hold a contact by the time the button is pressed, or this
        // throws. It is appended even if it is also among the selected contacts, so it can appear
        // twice in the name. Example: selected Ann and Bob plus held Cy gives the name "Ann, Bob,
        // Cy".
        val selectedContact = SelectedContactHolder.selectedContact!!
        contacts += selectedContact
        val fullName = contacts.joinToString(", ") { it.fullName }

        val mainThreadDoc = FirebaseFirestore.getInstance().collection("conversations").document()
        val key = mainThreadDoc.id
        // toMap keeps one entry per authId, so a contact listed twice becomes a single member.
        val members = contacts.map { it.authId to true }.toMap()
        // Only the creating user has already seen the welcome message
        val seenStatus = contacts.map { c -> c.authId to (userId == c.authId) }.toMap()
        val lastMessageData = mutableMapOf<String, Any>(
                "fullName" to "",
                "timestamp" to FieldValue.serverTimestamp(),
                "senderId" to "",
                "type" to "welcomeGroup",
                "seenStatus" to seenStatus
        )
        val groupData = mutableMapOf<String, Any>(
                "name" to fullName,
                "createdAt" to FieldValue.serverTimestamp(),
                "members" to members,
                "type" to "group",
                "conversationId" to key,
                "lastMessage" to lastMessageData,
                "createdBy" to (userId ?: "")
        )

        // The in-memory copy mirrors the written fields that ChatActivity receives; fields that
        // hold server timestamps stay unset here.
        val lastMessage = ChatMessage().apply {
            type = "welcomeGroup"
            this.seenStatus = seenStatus
        }
        val group = Conversation(key).apply {
            name = fullName
            this.members = members
            type = "group"
            this.lastMessage = lastMessage
            createdBy = userId ?: ""
        }

        // finish runs only on success, so after a failed write the screen stays open with the same
        // selection and the user can press the button again.
        mainThreadDoc
                .set(groupData)
                .addOnSuccessListener {
                    ChatActivity.startWithConversation(this, group)
                    finish()
                }
                .addOnFailureListener {
                    Toast.makeText(this, "Creating group failed!!", Toast.LENGTH_SHORT).show()
                }
    }

    private fun setupRecyclerView() {
        // Whenever openScreen is called on this navigator, the messages action bar in listBinding
        // is hidden.
        pageNavigator = object : ScreenNavigator {
            override fun openScreen() {
                listBinding.actionBarMessages.setGone()
            }
        }
        adapter = ContactAdapter(ContactCache.contacts)
        adapter.setCountListener {
            // The count comes from the adapter's selection. The held contact is added later in
            // createGroup, so at least two picks are required before the button is enabled.
            binding.buttonCreateGroup.isEnabled = it > 1
        }
        binding.recipientSelector.layoutManager = LinearLayoutManager(this)
        binding.recipientSelector.adapter = adapter
        binding.buttonCreateGroup.setOnClickListener { createGroup() }
    }

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be inflated before setupRecyclerView, which reads its views.
        binding = ActivityCreateGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository.subscribeToTopic(title as String)
        title = "Groups"
        setupRecyclerView()
    }

    override fun getSyncServices() = arrayOf(SyncCategory.NETWORKING)
    override fun getPageType(): Screen = Screen.LIST
    override fun onActionSelected(mode: View) {}
}
