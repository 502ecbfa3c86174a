/*
 * Tests the chat flow against the Firestore and Storage used by NetworkingTest's helpers, with
 * users made by newUser and messages sent through the hub by sendChat. Results are read back from
 * the conversations collection and its messages subcollection through FirestoreConverter, and
 * compared with what the chat's RecyclerView shows. The tests cover a listener receiving another
 * user's message, paging of older messages with the seen flag, sending and saving a photo, and a
 * group made from two picked contacts.
 */
package com.drareren.fenvebex.epu2021.networking

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.drareren.fenvebex.epu2021.contacts.ContactRepository
import com.drareren.fenvebex.epu2021.repository.networking.Conversation
import com.drareren.fenvebex.epu2021.repository.networking.FirestoreConverter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J30: the chat; and a message written by one user reaching another user's listener. */
class ChatActivityTest : NetworkingTest() {
    /**
     * Reads a conversation's messages newest first by timestamp and takes the query result at
     * once; first() is thus the latest message and last() the oldest.
     */
    private fun messages(conversationId: String) = FirestoreConverter.toChatMessages(FirebaseFirestore.getInstance()
        .collection("conversations/$conversationId/messages").orderBy("timestamp", Query.Direction.DESCENDING).get().result)

    @Test
    fun messageWrittenByOneUserReachesTheOtherUsersListener() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        var received = emptyList<Conversation>()
        // The observer is registered while Anna, the last user made, is signed in, and sendChat
        // then signs Bob in to write; the registration is removed once a result arrives.
        val registration = ContactRepository.observeConversations { received = it }

        sendChat(bob, anna, "Bonjour Anna")
        waitFor { received.isNotEmpty() }
        registration.remove()

        // single() asserts there is exactly one conversation; Anna never opened the chat, and the
        // message is not seen by her.
        val conversation = received.single()
        assertEquals(setOf(anna, bob), conversation.memberIds.toSet())
        assertEquals("private", conversation.type)
        assertEquals("Bonjour Anna", conversation.lastMessage!!.text)
        assertEquals(bob, conversation.lastMessage!!.senderId)
        assertFalse(conversation.lastMessage!!.isSeenBy(anna))
        assertEquals(listOf("Bonjour Anna"), messages(conversation.conversationId).map { it.text })
    }

    @Test
    fun chatPagesOlderMessagesMarksSeenAndSendsAPhoto() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        // Sends m0 to m11, twelve messages, so the chat first shows a page of ten with two older
        // ones left; the hub row is found by its preview, the last text, m11.
        sendChat(bob, anna, *Array(12) { "m$it" })
        signInAs(anna)
        val chat = open(openHub(), 1, "m11")
        val conversation = FirestoreConverter.toConversations(FirebaseFirestore.getInstance().collection("conversations")
            .whereEqualTo("members.$anna", true).get().result).single()
        val list = chat.findViewById<RecyclerView>(R.id.recycleViewMessage)
        assertEquals(10, list.adapter!!.itemCount)
        // Opening the chat as Anna sets her flag in the last message's seenStatus.
        assertTrue(doc("conversations/${conversation.conversationId}").getBoolean("lastMessage.seenStatus.$anna")!!)
        // A change to a message not paged in yet waits for the paging.
        FirebaseFirestore.getInstance().collection("conversations/${conversation.conversationId}/messages")
            .document(messages(conversation.conversationId).last().id).update(mapOf<String, Any>("text" to "m0 edited"))
        // The oldest message, m0, is edited while only the ten newest are loaded; the count stays
        // at ten rather than the edit adding a row.
        idle(300)
        assertEquals(10, list.adapter!!.itemCount)

        // Scrolling asks for the next page, which brings in the two oldest messages for 12 rows.
        list.smoothScrollBy(0, 100)
        idle(300)
        assertEquals(12, list.adapter!!.itemCount)

        // A 20x20 PNG in the cache directory is returned as the data Uri of the activity that the
        // gallery button started for a result.
        val photo = File(app().cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        chat.findViewById<View>(R.id.buttonGallery).performClick()
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        idle(300)
        // The newest message is the photo: its type is image and its photoUrl resolves to a
        // Storage object with a download URL; it makes the 13th row and sits at adapter position
        // 0.
        val sent = messages(conversation.conversationId).first()
        assertEquals("image", sent.type)
        assertTrue(FirebaseStorage.getInstance().getReferenceFromUrl(sent.photoUrl).downloadUrl.isSuccessful)
        assertEquals(13, list.adapter!!.itemCount)
        val image = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageViewImage)
        assertEquals(View.VISIBLE, image.visibility)

        // A long press saves the photo; where its folder can't be made, the user is told instead
        File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name)).writeText("")
        // An empty file now sits at the path of the app-named folder in external storage, so no
        // directory can be made there; the long press is still handled, and a toast reports the
        // failure.
        assertTrue(image.performLongClick())
        assertEquals("Image not saved!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chatWithTwoContactsCreatesAGroupOfThree() {
        val bob = newUser("Bob Leroy")
        val carl = newUser("Carl Roux")
        val anna = newUser("Anna Petit")
        // The chat is started with Bob and Carl as recipient contacts in JSON while Anna is signed
        // in, so the new conversation holds all three members and is typed group.
        start(Intent(app(), ChatActivity::class.java).putExtra("key-title", "Chat")
            .putExtra("key-recipientContacts", Gson().toJson(listOf(contact(bob), contact(carl)))))
        val conversation = FirestoreConverter.toConversations(FirebaseFirestore.getInstance().collection("conversations")
            .whereEqualTo("members.$anna", true).get().result).single()
        assertEquals(setOf(anna, bob, carl), conversation.memberIds.toSet())
        assertEquals("group", conversation.type)
    }
}
