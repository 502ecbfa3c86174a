package com.drareren.fenvebex.epu2021.repository.networking

/**
 * The last list of users read from Firestore, for names of conversation members.
 */
object ContactCache {
    /**
     * Starts empty, so lookups before the first assignment find no one.
     */
    var contacts: List<Contact> = emptyList()
}
