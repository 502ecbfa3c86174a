/*
 * Follows group creation from the hub's create-group action to the recipient picker and on to the
 * chat it opens. The new conversation is read from Firestore by the id in the chat's
 * key-conversation extra.
 */
package com.drareren.fenvebex.epu2021.networking

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.drareren.fenvebex.epu2021.activities.CreateGroupActivity
import com.drareren.fenvebex.epu2021.repository.networking.Conversation
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J31: creating a group, which needs two or more picked contacts. */
class CreateGroupActivityTest : NetworkingTest() {
    @Test
    fun groupOfThreeNeedsTwoPickedContacts() {
        val bob = newUser("Bob Leroy")
        val carl = newUser("Carl Roux")
        val anna = newUser("Anna Petit")
        val hub = openHub()
        hub.findViewById<View>(R.id.toolbarListImageViewActionCreateGroup).performClick()
        val picker = startedBy(hub)
        assertEquals(CreateGroupActivity::class.java, picker.javaClass)
        val rows = picker.findViewById<ViewGroup>(R.id.recycleViewRecipientSelector)
        // tick clicks the first picker row whose texts include the tagged name.
        fun tick(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "$name $tag" in texts(it) }.performClick()
        val create = picker.findViewById<Button>(R.id.buttonCreateGroup)

        tick("Bob Leroy")
        // With one contact picked the button stays disabled, and the second pick enables it.
        assertFalse(create.isEnabled)
        tick("Carl Roux")
        assertTrue(create.isEnabled)
        create.performClick()
        idle(300)

        val chat = startedBy(picker)
        assertEquals(ChatActivity::class.java, chat.javaClass)
        assertTrue(picker.isFinishing)
        val conversation = Gson().fromJson(chat.intent.getStringExtra("key-conversation"), Conversation::class.java)
        val group = doc("conversations/${conversation.conversationId}")
        assertEquals("group", group.getString("type"))
        // The group's members map holds both picked contacts and Anna, the signed-in creator, who
        // is also recorded as createdBy.
        assertEquals(mapOf(bob to true, carl to true, anna to true), group.get("members"))
        assertEquals(anna, group.getString("createdBy"))
    }
}
