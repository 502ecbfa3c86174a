/*
 * Turns Firestore snapshots into ChatMessage, Contact and Conversation objects for the networking
 * screens. Messages are mapped field by field by Firestore, and the document id is then copied
 * into the object. Contacts and conversations go through the toContact and toConversation
 * extensions, and documents those extensions return null for are dropped.
 */
package com.drareren.fenvebex.epu2021.repository.networking

import com.drareren.fenvebex.epu2021.firestore.toContact
import com.drareren.fenvebex.epu2021.firestore.toConversation
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

/**
 * Reads Firestore snapshots into the networking classes; a null snapshot gives an empty list.
 */
object FirestoreConverter {
    /**
     * The id is not one of the stored fields, so it is set from the document after mapping. The !!
     * throws when toObject returns null, as it does for a snapshot of a document that does not
     * exist.
     */
    fun toChatMessage(document: DocumentSnapshot): ChatMessage =
        document.toObject(ChatMessage::class.java)!!.apply { id = document.id }

    /**
     * Unlike the two functions below, this one takes a non-null snapshot.
     */
    fun toChatMessages(snapshot: QuerySnapshot): List<ChatMessage> = snapshot.documents.map { toChatMessage(it) }

    /**
     * Documents whose toContact gives null are left out, so the list can be shorter than the
     * snapshot.
     */
    fun toContacts(snapshot: QuerySnapshot?): List<Contact> =
        snapshot?.documents?.mapNotNull { it.toContact() } ?: emptyList()

    fun toConversations(snapshot: QuerySnapshot?): List<Conversation> =
        snapshot?.documents?.mapNotNull { it.toConversation() } ?: emptyList()
}
