package com.drareren.fenvebex.epu2021.repository.networking

import java.util.Date

/**
 * A chat message, as stored in "conversations/{id}/messages" and as a conversation's lastMessage.
 * Two messages are equal when they are the same document (id), so a message keeps its place in a
 * list when its server timestamp arrives.
 */
class ChatMessage {
    /**
     * Filled from the document id after reading.
     */
    var id: String = ""
    var type: String? = null
    var text: String = ""
    var photoUrl: String = ""
    var fullName: String = ""
    var senderId: String = ""
    /**
     * Null while the message has no time set.
     */
    var timestamp: Date? = null
    var seenStatus: Map<String, Boolean> = emptyMap()

    /**
     * A member missing from seenStatus counts as not seen.
     */
    fun isSeenBy(uid: String) = seenStatus[uid] == true

    override fun equals(other: Any?) = other is ChatMessage && other.id == id

    override fun hashCode() = id.hashCode()
}
