/*
 * Shows and sends the messages of one Firestore conversation. It starts from either a JSON list of
 * contacts or a JSON conversation in the intent, and resolves them to a Conversation by reusing a
 * shared private one or creating a new one. Everything that reads `conversation` runs inside that
 * callback, because the lateinit field is unset before it. The newest page of messages is fetched
 * first, and only then is a live listener attached. The `messages` list is kept newest-first:
 * paging appends older messages at its end, while the listener inserts newer ones at index 0.
 * Sends write the message, the lastMessage summary and per-user private timestamps in one batch.
 */
package com.drareren.fenvebex.epu2021.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.setGone
import app.view.setVisibleOrGone
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.activities.base.ScreenNavigator
import com.drareren.fenvebex.epu2021.binding.ActivityChatBinding
import com.drareren.fenvebex.epu2021.firestore.toContact
import com.drareren.fenvebex.epu2021.firestore.toConversation
import com.drareren.fenvebex.epu2021.repository.networking.ChatMessage
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache
import com.drareren.fenvebex.epu2021.repository.networking.Conversation
import com.drareren.fenvebex.epu2021.repository.networking.FirestoreConverter
import com.drareren.fenvebex.epu2021.repository.networking.SelectedContactHolder
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.calendar.MessagesAdapter
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Shares `messages`, `lastDocument` and the two loading flags between paging and the snapshot
 * listener; both run on the main thread through Firestore callbacks.
 */
class ChatActivity : BaseNavActivity() {

    companion object {
        /**
         * Contacts travel as a Gson JSON string under the key that readContactsExtra reads back;
         * the conversation starter uses a separate key, and a conversation, when present, wins in
         * resolveConversation.
         */
        fun startWithContacts(context: Context, contacts: List<Contact>){
            Intent(context, ChatActivity::class.java).apply {
                putExtra("key-recipientContacts", Gson().toJson(contacts))
                context.startActivity(this)
            }
        }
        fun startWithConversation(context: Context, conversation: Conversation){
            Intent(context, ChatActivity::class.java).apply {
                putExtra("key-conversation", Gson().toJson(conversation))
                context.startActivity(this)
            }
        }
    }
    private lateinit var binding: ActivityChatBinding
    /**
     * Cursor of the oldest document fetched so far. Null means no page has loaded yet, so the next
     * fetch starts from the newest message and scrolls to it.
     */
    private var lastDocument: DocumentSnapshot? = null
    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Newest message at index 0, oldest at the end; `messages.last()` is the oldest message held.
     */
    private val messages: MutableList<ChatMessage> = mutableListOf()
    /**
     * The user id is read once when the activity is constructed and passed to the adapter.
     */
    private var messageAdapter = MessagesAdapter(FirebaseAuth.getInstance().currentUser?.uid)
    private var conversationListener: ListenerRegistration? = null
    private var userListener: ListenerRegistration? = null
    private lateinit var conversation: Conversation
    /**
     * Blocks a second page request while one is in flight.
     */
    private var loadingMessages = false
    /**
     * Set once a page comes back short or empty, which stops the scroll listener from paging.
     */
    private var allMessagesLoaded = false

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}
    override fun getSyncServices() = arrayOf(SyncCategory.NETWORKING)
    override fun getPageType() = Screen.LIST
    override fun onActionSelected(view: View) {}
    /**
     * The request codes are the ones passed by pickImage (1123) and openCamera (2124); any other
     * result, or a cancel, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 1123 || requestCode == 2124) && data != null) {
                // The gallery gives a Uri; the camera gives the folder and name of its file.
                val selectedImageURI = data.data ?: data.getStringExtra("path-key")
                    ?.let { Uri.fromFile(File(it, data.getStringExtra("image-file-name-key")!!)) }
                if (selectedImageURI != null) {
                    uploadImage(selectedImageURI)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageListener(
            object : ScreenNavigator {
                override fun openScreen() {
                    listBinding.actionBarMessages.setGone()
                }
            }
        )
        // The topic is the activity title as it stands here, because updateTitle only replaces it
        // later inside the resolve callback.
        repository.subscribeToTopic(title as String)


        // The resolve callback may fire only after one or two Firestore round trips, so the view
        // stays without listeners until then.
        intent.let { intent ->
            val contacts: List<Contact> = readContactsExtra(intent)
            val conversation: Conversation? = readConversationExtra(intent)
            validateExtras(conversation, contacts)
            resolveConversation(conversation, contacts){
                this@ChatActivity.conversation = it
                loadThenListen()
                updateTitle()
                setupClickListeners()
                observeNetworkStatus()
                markSeenByMe()
            }
        }
    }
    /**
     * The listener's first snapshot reports every message as ADDED. Because the first page is
     * already in `messages`, onMessagesChanged can drop those repeats and any older messages.
     * onComplete runs on failure too, so the listener is attached either way.
     */
    private fun loadThenListen(){
        fetchMessages{
            listenForMessages()
        }
    }

    /**
     * Both registrations are null if the conversation never resolved; removing them stops snapshot
     * callbacks from touching the views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        userListener?.remove()
        conversationListener?.remove()
    }

    private fun validateExtras(conversation: Conversation?, contacts: List<Contact>){
        // The exception is only created, never thrown.
        if(conversation == null && contacts.isEmpty())
            Exception("Either Contacts is not empty or Conversation must not be null")
    }
    /**
     * A TypeToken is needed because a plain List class loses its element type to erasure; a
     * missing extra gives an empty list.
     */
    private fun readContactsExtra(intent: Intent): List<Contact> =
        if(intent.hasExtra("key-recipientContacts")){
            Gson().fromJson(
                intent.getStringExtra("key-recipientContacts"),
                object : TypeToken<List<Contact>>(){}.type
            )
        } else mutableListOf()

    private fun readConversationExtra(intent: Intent): Conversation? =
        if(intent.hasExtra("key-conversation")){
            val json = intent.getStringExtra("key-conversation")
            Gson().fromJson<Conversation>(json, Conversation::class.java)
        }else null
    private var keyboardOpen = false
    /**
     * The flag makes the scroll to the newest message, position 0 at the bottom of the reversed
     * list, happen once per keyboard opening instead of on every layout pass.
     */
    private fun watchKeyboardLayout(){
        binding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener {
            // A large difference to the root view height means the soft keyboard is shown.
            val heightDiff = binding.contentLayout.rootView.height - binding.contentLayout.height
            if (heightDiff > 300 && !keyboardOpen) {
                keyboardOpen = true
                binding.recycleViewMessage.scrollToPosition(0)
            } else if (heightDiff <= 300) {
                keyboardOpen = false
            }
        }
    }
    /**
     * Must run only after `conversation` is set, since sending, paging and the image upload all
     * read it.
     */
    private fun setupClickListeners(){
        watchKeyboardLayout()
        setupMessageList()
        binding.buttonSend.setOnClickListener { sendTypedText() }
        binding.buttonCamera.setOnClickListener { openCamera() }
        binding.buttonGallery.setOnClickListener { pickImage() }
    }

    private fun resolveConversation(
        conversation: Conversation?, contacts: List<Contact>, onComplete: (Conversation) -> Unit
    ) {
        if(conversation != null)
            onComplete(conversation)
        else
            createConversationFromContacts(contacts) {
                onComplete(it)
            }
    }

    private fun observeNetworkStatus(){
        // The first visibility comes from the cached selected contact. The listener on the current
        // user's document then keeps it in step; a missing document or field hides the input,
        // because only an explicit true enables it.
        binding.linearInputContainer.setVisibleOrGone(SelectedContactHolder.selectedContact!!.isNetworkEnable)
        userListener = firestore.collection("users")
            .document(FirebaseAuth.getInstance().currentUser!!.uid)
            .addSnapshotListener { value, error ->
                val contact = value?.toContact()
                val enable = contact?.isNetworkEnable == true
                binding.linearInputContainer.setVisibleOrGone(enable)
            }
    }

    private fun updateTitle(){
        title = conversation.conversationTitle
    }

    private fun sendTypedText(){
        // The predicate strips spaces and control characters from both ends. Whitespace-only input
        // sends nothing and is left in the box, since only sendText clears it.
        val message = binding.editTextInput.text.toString().trim { it <= ' ' }
        if (message.isNotEmpty()) {
            binding.editTextInput.clearFocus()
            sendText(message)
        }
    }

    private fun sendText(message: String){
        binding.editTextInput.setText("")
        sendMessage(message, "text")
    }
    private fun sendImageMessage(message: String){
        sendMessage(message, "image")
    }

    /**
     * The same map feeds the new message document and the conversation's lastMessage. The message
     * document gets an auto id, and the timestamp is filled in by the server.
     */
    private fun sendMessage(fullText: String, type: String) {
        val fullName = SelectedContactHolder.selectedContact?.fullName ?: ""
        val senderId = SelectedContactHolder.selectedContact?.authId ?: ""
        val conversationId = conversation.conversationId
        val messageMap = hashMapOf<String, Any?>().apply {
            put("type", type)
            if(type == "image") put("photoUrl", fullText)
            else if(type == "text") put("text", fullText)
            put("fullName", fullName)
            put("senderId", senderId)
            put("timestamp", FieldValue.serverTimestamp())
        }
        val batch = firestore.batch()
        batch.set(firestore.collection("conversations")
            .document(conversationId).collection("messages").document(), messageMap)
        // Only the sender has already seen the new last message.
        messageMap["seenStatus"] = conversation.memberIds.associateWith {
            it == SelectedContactHolder.selectedContact?.authId
        }
        val data = mapOf("lastMessage" to messageMap)
        batch.update(firestore.collection("conversations")
            .document(conversationId), data)
        if(conversation.type == "private"){
            conversation.memberIds.forEach {
                // The dotted key updates only this conversation's entry inside each member's
                // privateConversationId map, leaving the other entries as they are.
                batch.update(firestore.collection("users")
                    .document(it),
                    mapOf("privateConversationId.$conversationId" to FieldValue.serverTimestamp()))
            }
        }
        // Nothing is added locally; the new message reaches the list through the snapshot
        // listener, and failures are only printed.
        batch.commit().addOnSuccessListener {
            Log.d("ChatActivity", "message posted")
        }.addOnFailureListener {
            it.printStackTrace()
        }
    }

    private fun listenForMessages(){
        conversationListener = firestore.collection("conversations")
            .document(conversation.conversationId)
            .collection("messages")
            .addSnapshotListener { value, error ->
            if(value != null)
                onMessagesChanged(value)
        }
    }

    /**
     * Applies one snapshot's document changes to `messages`, then refreshes the adapter, scroll
     * and seen state once for the whole batch.
     */
    private fun onMessagesChanged(value: QuerySnapshot){
        var updated = false
        var scrollToTop = false
        var markSeen = false
        value.documentChanges.forEach {
            val message = FirestoreConverter.toChatMessage(it.document)
            if(it.type == DocumentChange.Type.ADDED){
                if(message in messages) return@forEach
                if(messages.isEmpty()) {
                    messages.add(message)
                    markSeen = !message.isOwnMessage
                }
                else if(message.timestamp == null || message.timestamp!! > messages.last().timestamp!!){
                    messages.add(0, message)
                    markSeen = !message.isOwnMessage
                    // Only the sender's own new message scrolls the list back to the newest item.
                    scrollToTop = message.isOwnMessage
                } else return@forEach
            } else if(it.type == DocumentChange.Type.MODIFIED){
                // ChatMessage equality is the document id; a message not held (say an older one
                // not paged in yet) is left for paging to load.
                val index = messages.indexOf(message)
                if(index >= 0) messages[index] = message else return@forEach
            }else if(it.type == DocumentChange.Type.REMOVED){
                // Removal goes by the same id-based equality as MODIFIED.
                messages.remove(message)
            } else return@forEach
            updated = true
        }
        if(updated) messageAdapter.setMessages(messages)
        if(scrollToTop) binding.recycleViewMessage.smoothScrollToPosition(0)
        // markSeen holds the value from the last ADDED message handled in this snapshot.
        if(markSeen) markSeenByMe()
    }

    /**
     * The dotted path sets only this user's entry in lastMessage.seenStatus, leaving the other
     * members' flags alone.
     */
    private fun markSeenByMe(){
        val authId = FirebaseAuth.getInstance().currentUser!!.uid
        val key = "lastMessage.seenStatus.$authId"
        val updatedValue = mapOf(key to true)
        firestore.collection("conversations")
            .document(conversation.conversationId)
            .update(updatedValue)
            .addOnCompleteListener {
                if (it.exception != null) it.exception?.printStackTrace()
            }
    }

    private fun setupMessageList(){
        messageAdapter.setImageClickListener { bitmap, view ->
            ActivityImageViewer.launcher.launch(WeakReference(this), bitmap, view)
        }
        val layoutManager = LinearLayoutManager(this)
        // With reverseLayout and stackFromEnd, position 0 (the newest message) sits at the bottom,
        // matching the newest-first order of `messages`.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        binding.recycleViewMessage.layoutManager = layoutManager
        binding.recycleViewMessage.adapter = messageAdapter
        binding.recycleViewMessage.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // With 10 items and position 9 as the last visible one, 10 == 9 + 1 means the
                    // oldest message is on screen, so the next older page is requested.
                    val last: Int? = recyclerView.layoutManager?.itemCount
                    val visible = layoutManager.findLastVisibleItemPosition()
                    if(
                        !this@ChatActivity.allMessagesLoaded &&
                        !this@ChatActivity.loadingMessages && last != null) {
                        if (last == visible + 1) {
                            fetchMessages()
                        }
                    }
                }
            })

    }

    /**
     * Pages go newest-first in tens, resuming after `lastDocument`, and are appended as older
     * messages. With 23 messages the pages hold 10, 10 and 3, and the short third page sets
     * allMessagesLoaded. onComplete runs on both success and failure.
     */
    private fun fetchMessages(onComplete: (()->Unit)? = null) {
        this.loadingMessages = true
        FirebaseFirestore.getInstance().collection("conversations").document(conversation.conversationId)
            .collection("messages")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .let {
                val last = lastDocument
                if(last != null)
                    it.startAfter(last) else it
            }
            .limit(10)
            .get().addOnSuccessListener { value: QuerySnapshot ->
                if (value.documents.isNotEmpty()) {
                    messages.addAll(FirestoreConverter.toChatMessages(value))
                    messageAdapter.setMessages(messages)
                    if(lastDocument == null){
                        // Only the first page jumps to the newest message; later pages keep the
                        // user's scroll position.
                        binding.recycleViewMessage.scrollToPosition(0)
                    }
                    lastDocument = value.documents.last()
                    this.loadingMessages = false
                    if(value.documents.size < 10)
                        this.allMessagesLoaded = true
                }else {
                    this.allMessagesLoaded = true
                }
                onComplete?.invoke()
            }
            .addOnFailureListener { error: Exception ->
                error.printStackTrace()
                this.loadingMessages = false
                onComplete?.invoke()
            }
    }

    private fun pickImage() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // 1123 is matched in onActivityResult to read the picked image's Uri.
        startActivityForResult(intent, 1123)
    }

    private fun openCamera() {
        // 2124 is matched in onActivityResult, which rebuilds the file Uri from the returned
        // folder and file name.
        CameraActivity.launcher.startForResult(WeakReference(this), 2124)
    }

    /**
     * The storage path is chat-images/<conversationId>/<current millis>. The message, holding the
     * reference's string form, is sent before the upload starts, so it can reach the list before
     * the file exists. On success the adapter is given the current messages again.
     */
    private fun uploadImage(selectedImageURI: Uri?) {
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.getReference("chat-images/${conversation.conversationId}/${Date().time}")
        sendImageMessage(storageRef.toString())
        storageRef.putFile(selectedImageURI!!)
            .addOnFailureListener {
                it.printStackTrace()
            }
            .addOnSuccessListener {
                messageAdapter.setMessages(messages)
            }
    }

    /**
     * Compares the message's sender with the signed-in user's id; the welcome message's empty
     * senderId never matches.
     */
    private val ChatMessage.isOwnMessage: Boolean get() = senderId == FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * With an empty name, the title joins the cached contacts that are members, in cache order.
     * For members {u1, u2} cached as A and B, the title is "A, B".
     */
    private val Conversation.conversationTitle: String get() =
        if(name.isEmpty()) ContactCache.contacts
            .filter { it.authId in memberIds }
            .joinToString(", "){ it.fullName }
        else name

    /**
     * A found private conversation is reused; a null result leads to a newly written one.
     */
    private fun createConversationFromContacts(contacts: List<Contact>, onComplete: (Conversation) -> Unit){
        findPrivateConversation(contacts, onComplete = {
            if(it != null) onComplete(it) else createConversation(contacts, onComplete)
        })
    }
    /**
     * Only looks up a single contact's conversation. A private conversation already exists when
     * both users' privateConversationId maps share a key. For example, keys {a, b} and {b, c} give
     * conversation b. When nothing is shared, or for any other contact count, null is passed on
     * so a new conversation is created.
     */
    private fun findPrivateConversation(contacts: List<Contact>, onComplete: (Conversation?) -> Unit){
        if(contacts.size == 1){
            val intersectedId = SelectedContactHolder.selectedContact!!.privateConversationId.keys.toList()
                .intersect(contacts[0].privateConversationId.keys.toList())
            if(intersectedId.isNotEmpty()){
                // `intersect` keeps the current user's key order, so when more than one id is
                // shared, the first of those wins.
                val conversationId = intersectedId.first()
                firestore.collection("conversations")
                    .document(conversationId)
                    .get()
                    .addOnSuccessListener {
                        onComplete(it.toConversation())
                    }
            }else onComplete(null)
        } else onComplete(null)
    }
    /**
     * Members are the chosen contacts plus the current user, keyed by authId, so a duplicate id
     * collapses into one entry. The document reference gets its id on the client, so the id is
     * known before the batch commits. The Conversation passed on is built locally from the id,
     * members and contacts, not read back from Firestore.
     */
    private fun createConversation(contacts: List<Contact>, onComplete: (Conversation) -> Unit){
        val conversationType = getConversationType(contacts)
        val members = mutableMapOf<String, Boolean>().apply {
            contacts.forEach { put(it.authId, true) }
            put(SelectedContactHolder.selectedContact!!.authId, true)
        }
        val batch = firestore.batch()
        val conversationRef = firestore.collection("conversations").document()
        val conversationId = conversationRef.id
        val welcomeMessage = mapOf(
            "fullName" to getMemberNames(members, conversationType),
            "senderId" to "",
            "timestamp" to FieldValue.serverTimestamp(),
            "type" to getWelcomeMessageType(conversationType)
        )
        val data = createConversationData(
            conversationId,
            members,
            conversationType,
            welcomeMessage
        )
        batch.set(conversationRef, data)
        // Private conversations are recorded on each member's user document.
        // findPrivateConversation later intersects these keys to reuse the conversation.
        if(conversationType == "private"){
            members.keys.toList().forEach {
                val ref = firestore.collection("users").document(it)
                batch.update(ref, mapOf("privateConversationId.$conversationId" to FieldValue.serverTimestamp()))
            }
        }
        batch.commit().addOnSuccessListener {
            val c = Conversation().apply {
                this.conversationId = conversationId
                this.members = members
                this.contacts = contacts
            }
            onComplete(c)
        }
    }

    /**
     * Counts only the chosen contacts, not the current user. Two or more contacts give "group";
     * one gives "private".
     */
    private fun getConversationType(contacts: List<Contact>) =
        if(contacts.size > 1) "group"
        else "private"
    /**
     * Builds the new conversation document, with the welcome message as its first lastMessage and
     * a server-set creation time.
     */
    private fun createConversationData(conversationId: String, members: Map<String, Boolean>,
                                       conversationType: String, welcomeMessage: Map<String, Any>) = mapOf(
        "conversationId" to conversationId,
        "createdAt" to FieldValue.serverTimestamp(),
        "members" to members,
        "lastMessage" to welcomeMessage,
        "type" to conversationType
    )
    /**
     * For a group, joins the names of the cached contacts among the members; a private
     * conversation gets an empty name.
     */
    private fun getMemberNames(members: Map<String, Boolean>, conversationType: String) =
        if(conversationType == "group") ContactCache.contacts
            .filter { it.authId in members.keys }
            .joinToString(", "){ it.fullName }
        else ""

    /**
     * The welcome type follows the conversation type: "welcomeGroup" for a group, otherwise
     * "welcome".
     */
    private fun getWelcomeMessageType(conversationType: String) =
        if(conversationType == "group") "welcomeGroup"
        else "welcome"
}
