package com.drareren.fenvebex.epu2021.ui.contacts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.d0
import com.google.firebase.firestore.y
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.ChatActivity
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity
import com.drareren.fenvebex.epu2021.contacts.removeDiacritics
import com.drareren.fenvebex.epu2021.databinding.FragmentListWithSearchBinding
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache
import com.drareren.fenvebex.epu2021.repository.networking.FirestoreConverter
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment
import com.fenvebex.key4eventslibs.widgets.search.OnSearchListenerAdapter
import app.list.decor.c

class ContactsFragment : BaseBindingFragment<FragmentListWithSearchBinding>(FragmentListWithSearchBinding::inflate) {

    private var registration: y? = null

    private var adapter = ContactAdapter()
    private var contacts = mutableListOf<Contact>()

    private fun searchContacts(value: String): List<Contact> {
        return contacts.filter { contact ->
            val contactName = removeDiacritics(contact.fullName)
            val searchValue = removeDiacritics(value)
            contactName.contains(searchValue, true)
        }
    }

    private fun loadContacts() {
        binding.refreshLayout.isRefreshing = true
        // Live listener on users with isNetworkEnable true, ordered by fullName; it fires again on
        // every change until removed.
        registration = FirebaseFirestore.f().b("users")
            .C("isNetworkEnable", true)
            .t("fullName")
            .a { documents, error ->
                updateContacts(documents)
                // The spinner is stopped on every snapshot, including later live updates.
                binding.refreshLayout.isRefreshing = false
            }
    }

    private fun updateContacts(documents: d0?) {
        contacts = FirestoreConverter.toContacts(documents).toMutableList()
        // The shared cache and this fragment hold the same list instance.
        ContactCache.contacts = contacts
        adapter.replaceItems(ContactCache.contacts)
    }

    private fun setupRecyclerView(view: View) {
        adapter.setOnSelectionListener { item ->
            val contacts = listOf(item.item)
            ChatActivity.ChatLauncher.startWithContacts(view.context, contacts)
        }

        binding.listRecyclerView.setAdapter(adapter)
        binding.listRecyclerView.h(c(
            M().getDimension(R.dimen.divider_size),
            ContextCompat.getColor(view.context, R.color.divider_color)
        ))

        binding.refreshLayout.setOnRefreshListener {
            // Each pull-to-refresh adds another listener and overwrites the handle, so only the
            // newest is removed in u0.
            loadContacts()
        }
    }

    private fun setupSearch() {
        binding.searchView.setOnSearchListener(object : OnSearchListenerAdapter() {
            override fun onSearchTextChanged(text: String) {
                adapter.replaceItems(searchContacts(text))
            }

            override fun onSearchClosed() {
                // Closing the search restores the full list loaded from the last snapshot.
                adapter.replaceItems(contacts)
            }
        })
    }

    override fun onViewCreated(view: View) {
        (k() as NetworkingActivity).settings.observe {
            // parseColor throws on a malformed theme colour string.
            val color = ColorDrawable(Color.parseColor(it.themeColor))
            binding.searchView.background = color
        }
        setupSearch()
        setupRecyclerView(view)
        loadContacts()
    }

    override fun u0() {
        // Stops the snapshot listener before the view goes away so callbacks do not touch a
        // destroyed binding.
        registration?.remove()
        super.u0()
    }
}
