package com.drareren.fenvebex.epu2021.repository.networking

/**
 * The signed-in user's own Contact, as last read from their "users" document.
 */
object SelectedContactHolder {
    /**
     * Null until a contact is assigned, so callers must handle that case.
     */
    var selectedContact: Contact? = null
}
