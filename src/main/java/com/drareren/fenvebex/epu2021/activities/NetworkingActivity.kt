/*
 * Builds the networking screen on the list toolbar that BaseNavActivity sets up, then wires a
 * two-page pager and two Firestore listeners from ContactRepository. The current contact's
 * document drives the visibility switch and the disabled notice, and the conversations snapshot
 * drives the unread counter. Both registrations are kept in fields and removed in onDestroy. The
 * switch never updates itself: a tap only writes the flag, and the screen follows the next
 * snapshot.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.view.setGone
import app.view.setVisible
import app.view.setVisibleOrGone
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityNetworkingBinding
import com.drareren.fenvebex.epu2021.contacts.ContactRepository
import com.drareren.fenvebex.epu2021.conversations.ConversationListFragment
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.ui.contacts.ContactsFragment

/**
 * The networking hub: a pager of the contacts and the conversations, the number of conversations
 * with an unread last message, and the switch that makes the user visible to the others. The
 * toolbar's create-group action opens CreateGroupActivity.
 */
class NetworkingActivity : BaseNavActivity() {
    private lateinit var binding: ActivityNetworkingBinding
    /**
     * Null until onCreate registers it, and kept so that onDestroy can detach the listener.
     */
    private var contactListener: ListenerRegistration? = null
    private var conversationsListener: ListenerRegistration? = null

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}
    override fun getSyncServices() = arrayOf(SyncCategory.NETWORKING)
    override fun getPageType() = Screen.LIST
    /**
     * The base forwards three action ids here, but this screen acts only on create-group.
     */
    override fun onActionSelected(view: View) {
        if (view.id == R.id.toolbarListImageViewActionCreateGroup)
            startActivity(Intent(this, CreateGroupActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // listBinding exists only because getPageType returns Screen.LIST, which makes the base
        // inflate the list toolbar.
        listBinding.actionCreateGroup.setVisible()
        listBinding.actionBarMessages.setGone()
        repository.subscribeToTopic(title as String)

        binding.networkingViewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount() = 2
            // Page 0 is contacts and page 1 is conversations, and the two header taps below rely
            // on this order.
            override fun getItem(position: Int): Fragment =
                if (position == 0) ContactsFragment() else ConversationListFragment()
        }
        binding.networkingImageViewContacts.setOnClickListener { binding.networkingViewPager.currentItem = 0 }
        binding.networkingMessageContainer.setOnClickListener { binding.networkingViewPager.currentItem = 1 }

        // Only a tap writes the flag; the user's document then sets the switch and the notice.
        binding.switchNetworkAbility.setOnClickListener {
            ContactRepository.setNetworkEnabledTask(binding.switchNetworkAbility.isChecked)
        }
        contactListener = ContactRepository.observeCurrentContact {
            // Setting isChecked from code does not fire the click listener, so this update writes
            // nothing back.
            binding.switchNetworkAbility.isChecked = it.isNetworkEnable
            binding.networkingTextViewDisabledNetworking.setVisibleOrGone(!it.isNetworkEnable)
        }
        // Requires a signed-in user, because the !! throws otherwise.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        conversationsListener = ContactRepository.observeConversations { conversations ->
            val unread = conversations.count { it.lastMessage?.isSeenBy(uid) == false }
            // Counts conversations whose last message exists and is unseen by this user. One
            // conversation with no message, one seen and one unseen give 1, and a count of 0 hides
            // the counter.
            binding.networkingTextViewUnreadMessagesCounter.text = unread.toString()
            binding.networkingTextViewUnreadMessagesCounter.setVisibleOrGone(unread > 0)
        }
    }

    override fun onDestroy() {
        contactListener?.remove()
        conversationsListener?.remove()
        super.onDestroy()
    }
}
