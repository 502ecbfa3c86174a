/*
 * Gives newest-first order for sorting conversation lists by last message time.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.drareren.fenvebex.epu2021.repository.networking.Conversation;

import java.util.Comparator;

/**
 * Compares the timestamp of the given [Conversation]'s last message for recency
 */
class ConversationRecencyComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstConversation = first as Conversation
        val secondConversation = second as Conversation
        // The arguments are swapped so later times come first; compareValues treats null as
        // smallest, so a missing last message or timestamp goes last.
        return compareValues(
                secondConversation.lastMessage?.timestamp?.time,
                firstConversation.lastMessage?.timestamp?.time
        )
    }
}
