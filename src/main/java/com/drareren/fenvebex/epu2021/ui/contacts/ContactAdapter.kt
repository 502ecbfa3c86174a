package com.drareren.fenvebex.epu2021.ui.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drareren.fenvebex.epu2021.binding.ContactItemBinding
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.ui.listing.base.DefaultDiffComparator
import com.drareren.fenvebex.epu2021.ui.listing.base.DiffListAdapter

class ContactAdapter : DiffListAdapter<Contact, ContactViewHolder>() {

    init {
        setComparator(ContactDiffCallback())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(ContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }


    class ContactDiffCallback : DefaultDiffComparator<Contact>() {
        override fun areItemsTheSame(old: Contact, new: Contact): Boolean {
            // Identity is the authId, so two contacts with the same name stay two items.
            return old.authId.contentEquals(new.authId)
        }

        override fun areContentsTheSame(old: Contact, new: Contact): Boolean {
            // Every field is compared, so a change of the activity flag rebinds the row.
            return old == new
        }
    }
}
