/*
 * Tests the hub's contacts page as the signed-in user sees it. Rows are read as text and filtered
 * to this test's tag, since users from other tests stay in the data.
 */
package com.drareren.fenvebex.epu2021.networking

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** J28: the contacts page, and its rules: search ignoring accents, the switch hiding a user. */
class ContactsFragmentTest : NetworkingTest() {
    /**
     * Keeps only names ending with this test's tag, dropping users made by earlier tests.
     */
    private fun contacts(hub: FragmentActivity) = texts(page(hub, 0)).filter { it.endsWith(tag) }

    @Test
    fun listsVisibleUsersAndOpensAChat() {
        val bob = newUser("Bob Leroy")
        newUser("Carl Hidden", visible = false)
        newUser("Anna Petit")
        val hub = openHub()
        // Carl, made invisible, is not listed, while the signed-in Anna is; the order is not the
        // order of creation.
        assertEquals(listOf("Anna Petit $tag", "Bob Leroy $tag"), contacts(hub))

        val chat = open(hub, 0, "Bob Leroy $tag")
        assertEquals(ChatActivity::class.java, chat.javaClass)
        // The chat receives its recipients as a JSON array of contacts, and only Bob's id is
        // there.
        val recipients = Gson().fromJson(chat.intent.getStringExtra("key-recipientContacts"), Array<Contact>::class.java)
        assertEquals(listOf(bob), recipients.map { it.authId })
    }

    @Test
    fun searchIgnoresAccents() {
        newUser("Hélène Müller")
        newUser("Helena Smith")
        val hub = openHub()
        val search = (page(hub, 0).parent as View).findViewById<EditText>(R.id.editTextSearch)
        // The search runs on the IME search action; the query without accents matches Hélène
        // Müller but not Helena Smith.
        search.setText("helene muller")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle(100)
        assertEquals(listOf("Hélène Müller $tag"), contacts(hub))
    }

    @Test
    fun switchingVisibilityOffHidesTheUserFromTheOthers() {
        val bob = newUser("Bob Leroy")
        val anna = newUser("Anna Petit")
        val annasHub = openHub()
        assertEquals(listOf("Anna Petit $tag", "Bob Leroy $tag"), contacts(annasHub))

        signInAs(bob)
        // Bob turns visibility off from his own hub while Anna's hub stays open, and her list
        // drops him without being reopened.
        openHub().findViewById<View>(R.id.switchNetworkAbility).performClick()
        idle(300)
        assertEquals(listOf("Anna Petit $tag"), contacts(annasHub))
        signInAs(anna)
    }
}
