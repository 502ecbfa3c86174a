/*
 * Maps Firestore documents to the networking models with toObject, and each returns null for a
 * missing document.
 */
package com.drareren.fenvebex.epu2021.firestore

import com.google.firebase.firestore.DocumentSnapshot
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import com.drareren.fenvebex.epu2021.repository.networking.Conversation

fun DocumentSnapshot.toContact(): Contact? = toObject(Contact::class.java)

fun DocumentSnapshot.toConversation(): Conversation? = toObject(Conversation::class.java)
