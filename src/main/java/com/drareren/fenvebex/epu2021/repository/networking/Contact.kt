package com.drareren.fenvebex.epu2021.repository.networking

/**
 * A participant of the networking, as stored in Firestore's "users" collection (keyed by
 * authId, the Firebase auth uid).
 */
data class Contact(
    var authId: String = "",
    var firstName: String? = null,
    var lastName: String? = null,
    var fullName: String = "",
    var isNetworkEnable: Boolean = false,
    @JvmField
    var isNetworkActive: Boolean = false,
    var privateConversationId: Map<String, Any?> = emptyMap()
)
