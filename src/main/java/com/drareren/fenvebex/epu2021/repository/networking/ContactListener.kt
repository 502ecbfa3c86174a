package com.drareren.fenvebex.epu2021.repository.networking

/**
 * Told when a contact is ticked or unticked in a contact picker.
 */
interface ContactListener {
    /**
     * Each tick or untick is reported for one contact at a time.
     */
    fun onContactAdded(contact: Contact)

    fun onContactRemoved(contact: Contact)
}
