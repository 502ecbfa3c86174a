package com.drareren.fenvebex.epu2021.firestore;

import com.google.firebase.firestore.o;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.repository.networking.Conversation;

import kotlin.jvm.internal.Intrinsics;

public final class FirestoreKt {
    /**
     * Maps a document snapshot onto a Contact; the result is null when the snapshot yields no
     * object.
     */
    public static final Contact toContact(o snapshot) {
        Intrinsics.e(snapshot, "<this>");
        Contact contact = snapshot.i(Contact.class);
        return contact == null ? null : contact;
    }

    /**
     * Maps a document snapshot onto a Conversation; the result is null when the snapshot yields no
     * object.
     */
    public static final Conversation toConversation(o snapshot) {
        Intrinsics.e(snapshot, "<this>");
        Conversation conversation = snapshot.i(Conversation.class);
        return conversation == null ? null : conversation;
    }
}
