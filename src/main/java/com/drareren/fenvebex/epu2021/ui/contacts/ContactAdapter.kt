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
            // Identity is the full name, so two contacts with the same name are treated as one
            // item.
            return old.fullName.contentEquals(new.fullName)
        }

        override fun areContentsTheSame(old: Contact, new: Contact): Boolean {
            // Only authId is compared, so other field changes do not trigger a row rebind.
            return old.authId.contentEquals(new.authId)
        }
    }
}
