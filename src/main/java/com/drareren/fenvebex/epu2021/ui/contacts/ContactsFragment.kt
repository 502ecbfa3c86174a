/*
 * Shows a searchable live list of users who enabled networking, read from the Firestore users
 * collection and ordered by fullName. A snapshot listener refills the local list, the shared
 * ContactCache and the adapter on every change. The search box filters the local list, and tapping
 * a row opens a chat with that one contact. The listener is replaced on each pull-to-refresh and
 * removed in onDestroy.
 */
package com.drareren.fenvebex.epu2021.ui.contacts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity
import com.drareren.fenvebex.epu2021.contacts.removeDiacritics
import com.drareren.fenvebex.epu2021.binding.ListWithSearchBinding
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache
import com.drareren.fenvebex.epu2021.repository.networking.FirestoreConverter
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter
import app.list.decor.VerticalSpacingDecoration

class ContactsFragment : BaseBindingFragment<ListWithSearchBinding>(ListWithSearchBinding::inflate) {

    /**
     * Kept so that only one Firestore listener is active; it is replaced on each load.
     */
    private var registration: ListenerRegistration? = null

    private var adapter = ContactAdapter()
    private var contacts = mutableListOf<Contact>()

    /**
     * Both the name and the query pass through removeDiacritics before a case-insensitive contains
     * check. An empty query matches every contact.
     */
    private fun searchContacts(value: String): List<Contact> {
        return contacts.filter { contact ->
            val contactName = contact.fullName.removeDiacritics()
            val searchValue = value.removeDiacritics()
            contactName.contains(searchValue, true)
        }
    }

    private fun loadContacts() {
        binding.refreshLayout.isRefreshing = true
        // Without removing the old registration, each refresh would add another listener that
        // keeps updating the list.
        registration?.remove()
        registration = FirebaseFirestore.getInstance().collection("users")
            .whereEqualTo("isNetworkEnable", true)
            .orderBy("fullName")
            .addSnapshotListener { documents, error ->
                updateContacts(documents)
                binding.refreshLayout.isRefreshing = false
            }
    }

    private fun updateContacts(documents: QuerySnapshot?) {
        contacts = FirestoreConverter.toContacts(documents).toMutableList()
        ContactCache.contacts = contacts
        adapter.replaceItems(ContactCache.contacts)
    }

    private fun setupRecyclerView(view: View) {
        adapter.setOnSelectionListener { item ->
            val contacts = listOf(item.item)
            ChatActivity.startWithContacts(view.context, contacts)
        }

        binding.listRecyclerView.setAdapter(adapter)
        binding.listRecyclerView.addItemDecoration(VerticalSpacingDecoration(
            resources.getDimension(R.dimen.divider_size),
            ContextCompat.getColor(view.context, R.color.divider_color)
        ))

        binding.refreshLayout.setOnRefreshListener {
            // The previous listener is removed before the new one is added.
            loadContacts()
        }
    }

    private fun setupSearch() {
        binding.searchView.setOnSearchListener(object : OnSearchListenerAdapter() {
            override fun onSearchTextChanged(text: String) {
                adapter.replaceItems(searchContacts(text))
            }

            override fun onSearchClosed() {
                // Closing the search restores the last loaded list.
                adapter.replaceItems(contacts)
            }
        })
    }

    override fun onViewReady(view: View) {
        (requireActivity() as NetworkingActivity).getSettingsObserver().whenLoaded {
            // themeColor must be in a format Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            val color = ColorDrawable(Color.parseColor(it.themeColor))
            binding.searchView.background = color
        }
        setupSearch()
        setupRecyclerView(view)
        loadContacts()
    }

    override fun onDestroy() {
        // Stops the Firestore listener so no further snapshots reach this fragment.
        registration?.remove()
        super.onDestroy()
    }
}
