/*
 * Checks the hub as a whole: both pager pages, the unread counter and the visibility switch, whose
 * effect is read from the user's Firestore document.
 */
package com.drareren.fenvebex.epu2021.networking

import android.view.View
import android.widget.TextView
import com.drareren.fenvebex.epu2021.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J27: the networking hub. */
class NetworkingActivityTest : NetworkingTest() {
    @Test
    fun hubShowsContactsConversationsUnreadCountAndSwitchesVisibility() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        sendChat(bob, anna, "Salut Anna")
        signInAs(anna)
        val hub = openHub()

        assertEquals("Networking", hub.findViewById<TextView>(R.id.textViewActionBarTitle).text)
        assertTrue(texts(page(hub, 0)).containsAll(listOf("Anna Petit $tag", "Bob Leroy $tag")))
        assertEquals(listOf("Bob Leroy $tag", "Salut Anna"), texts(page(hub, 1)))
        assertEquals("1", hub.findViewById<TextView>(R.id.networkingTextViewUnreadMessagesCounter).text)
        val notice = hub.findViewById<View>(R.id.networkingTextViewDisabledNetworking)
        assertEquals(View.GONE, notice.visibility)

        // Turning the switch off writes isNetworkEnable false to Anna's users document and shows
        // the disabled notice, which stayed hidden while she was visible.
        hub.findViewById<View>(R.id.switchNetworkAbility).performClick()
        idle(300)
        assertFalse(doc("users/$anna").getBoolean("isNetworkEnable")!!)
        assertEquals(View.VISIBLE, notice.visibility)
    }
}
