/*
 * Shows contacts as rows with a checkbox and toggles each tapped contact in or out of a selection.
 * Every bound row carries its position as a view tag and shares this adapter as click listener, so
 * onClick can map a tap back to the contact. After each toggle, onClick reports the new selection
 * size to the count listener and rebinds all rows so that the checkboxes match the selection.
 * Membership tests use List.contains and remove, so they follow Contact's equals.
 */
package com.drareren.fenvebex.epu2021.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drareren.fenvebex.epu2021.binding.RowRecipientSelectBinding
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.ContactListener

class ContactAdapter(mContactList: List<Contact>) :
    RecyclerView.Adapter<ContactAdapter.ContactViewHolder>(), View.OnClickListener {


    private val contacts = mContactList
    /**
     * Keeps contacts in the order they were tapped; remove drops the first equal entry.
     */
    private val selectedContacts = arrayListOf<Contact>()

    private var countListener: ((Int) -> Unit)? = null
    private var selectionListener: ContactListener? = null

    /**
     * Returns the backing list itself, so a caller holding it sees later taps.
     */
    val selected: List<Contact>
        get() = selectedContacts

    fun setCountListener(countListener: (Int) -> Unit) {
        this.countListener = countListener
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.itemView.also {
            // The tag is reset on every bind because holders are recycled and may show a different
            // position.
            it.tag = position
            it.setOnClickListener(this)
        }
        holder.binding.textViewFName.text = contact.fullName

        val isSelectedPresent = selectedContacts.contains(contact)
        holder.binding.checkboxSelect.isChecked = isSelectedPresent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RowRecipientSelectBinding.inflate(inflater, parent, false)
        return ContactViewHolder(binding)
    }

    override fun getItemCount() = contacts.size

    /**
     * Example: tapping row 2 twice adds contacts[2] and then removes it, reporting counts 1 and
     * then 0.
     */
    override fun onClick(view: View) {
        if (view.tag != null) {
            val key = view.tag as Int
            contacts[key].let {
                val isSelectedPresent = selectedContacts.contains(it)
                if (isSelectedPresent) {
                    selectedContacts.remove(it)
                } else {
                    selectedContacts.add(it)
                }

                countListener?.invoke(selectedContacts.size)
                selectionListener?.run {
                    when (isSelectedPresent) {
                        true -> onContactRemoved(it)
                        else -> onContactAdded(it)
                    }
                }
                // A full rebind is needed because checkboxes are only set in onBindViewHolder.
                notifyDataSetChanged()
            }
        }
    }

    inner class ContactViewHolder(val binding: RowRecipientSelectBinding) :
        RecyclerView.ViewHolder(binding.root)
}
