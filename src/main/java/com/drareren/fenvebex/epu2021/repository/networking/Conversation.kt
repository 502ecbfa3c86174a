package com.drareren.fenvebex.epu2021.repository.networking

/**
 * A private chat or a group, as stored in Firestore's "conversations" collection; members maps
 * each member's authId to true. contacts is only kept on the device.
 */
data class Conversation(
    var conversationId: String = "",
    var name: String = "",
    var members: Map<String, Boolean> = emptyMap(),
    var type: String = "",
    var lastMessage: ChatMessage? = null,
    var createdBy: String = "",
    var contacts: List<Contact> = emptyList()
) {
    /**
     * Member ids in the map's key order, without the true values; an empty members map gives an
     * empty list.
     */
    val memberIds: List<String>
        get() = members.keys.toList()
}
