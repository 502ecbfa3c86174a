/*
 * Tests the conversations page of the hub, read as row texts and, for the unread mark, as each
 * name's colour and bold style. Messages are sent through sendChat before the reader signs in, or
 * a conversation document is written directly. Rows are checked for order, preview text, the
 * unread mark and the hub's unread counter.
 */
package com.drareren.fenvebex.epu2021.networking

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J29: the conversations page, and its rules: newest first, the unread mark, no preview before a first message. */
class ConversationListFragmentTest : NetworkingTest() {
    /** Whether each row shows the unread mark (black, bold). */
    private fun unread(hub: FragmentActivity) = (page(hub, 1) as ViewGroup).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.itemConversationTextViewName) }
            .map { it.currentTextColor == hub.getColor(R.color.colorBlack) && it.typeface.style == Typeface.BOLD }
    }

    @Test
    fun showsPreviewsAndOpensTheChat() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        sendChat(bob, anna, "Salut Anna")
        // Both messages land in one conversation, shown as a single row; the preview is Anna's own
        // last message, prefixed with You:.
        sendChat(anna, bob, "Bonjour Bob")
        signInAs(anna)
        val hub = openHub()
        assertEquals(listOf("Bob Leroy $tag", "You: Bonjour Bob"), texts(page(hub, 1)))

        val chat = open(hub, 1, "Bob Leroy $tag")
        assertEquals(ChatActivity::class.java, chat.javaClass)
        val messages = chat.findViewById<ViewGroup>(R.id.recycleViewMessage)
        // The chat lists messages newest first, so Anna's reply comes before Bob's greeting.
        assertEquals(listOf("Bonjour Bob", "Salut Anna"),
            (0 until messages.childCount).map { messages.getChildAt(it).findViewById<TextView>(R.id.textViewText).text.toString() })
    }

    @Test
    fun newestFirstAndUnreadMarkedUntilOpened() {
        val bob = newUser("Bob Leroy")
        val carl = newUser("Carl Roux")
        val anna = newUser("Anna Petit")
        sendChat(bob, anna, "Hello")
        sendChat(carl, anna, "Coucou")
        signInAs(anna)
        val hub = openHub()
        // Carl wrote after Bob, so Carl's row comes first; both rows are unread for Anna.
        assertEquals(listOf("Carl Roux $tag", "Coucou", "Bob Leroy $tag", "Hello"), texts(page(hub, 1)))
        assertEquals(listOf(true, true), unread(hub))

        open(hub, 1, "Bob Leroy $tag")
        idle(300)
        // Opening Bob's chat clears his row's mark after the idle; the counter shows 1, for Carl's
        // conversation, which is still unread.
        assertEquals(listOf(true, false), unread(hub))
        assertEquals("1", hub.findViewById<TextView>(R.id.networkingTextViewUnreadMessagesCounter).text)
        assertTrue(hub.findViewById<View>(R.id.networkingTextViewUnreadMessagesCounter).isShown)
    }

    @Test
    fun aConversationWithoutMessagesIsListedWithoutPreview() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        // The conversation is written straight to Firestore with a type and members but no
        // lastMessage; its row shows the other member's name and an empty preview.
        FirebaseFirestore.getInstance().collection("conversations").document()
            .set(mapOf("type" to "private", "members" to mapOf(anna to true, bob to true)))
        val hub = openHub()
        assertEquals(listOf("Bob Leroy $tag", ""), texts(page(hub, 1)))
    }
}
