/*
 * Reads and writes the signed-in user's Firestore records in the users and conversations
 * collections. registerDevice fetches the messaging token and then writes the whole user document.
 * The network flag setters later change single fields of that same document, through transaction
 * functions that call back into enableNetworkTransaction and activateNetworkTransaction. The
 * observe methods attach snapshot listeners and return their registrations, which the caller must
 * remove to stop updates. Contact snapshots also replace ContactCache.contacts, and the
 * current-user listener sets SelectedContactHolder.selectedContact, so those holders track the
 * latest snapshot.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareren.fenvebex.epu2021.firestore.toContact;
import com.drareren.fenvebex.epu2021.repository.networking.Contact;
import com.drareren.fenvebex.epu2021.repository.networking.ContactCache;
import com.drareren.fenvebex.epu2021.repository.networking.Conversation;
import com.drareren.fenvebex.epu2021.repository.networking.FirestoreConverter;
import com.drareren.fenvebex.epu2021.repository.networking.SelectedContactHolder;

object ContactRepository {
    fun registerDevice(contact: Contact, onComplete: () -> Unit) {
        // Only the success path is handled: if the token request fails, no document is written and
        // onComplete is never called.
        FirebaseMessaging.getInstance().token.addOnSuccessListener(
                { token -> createUserDocument(contact, onComplete, token) }
        )
    }

    private fun createUserDocument(
            contact: Contact,
            onComplete: () -> Unit,
            token: String
    ) {
        val tokenStr = token.toString()
        val userRef: DocumentReference = FirebaseFirestore.getInstance()
                .collection("users").document(contact.authId)

        // set replaces any existing document at users/{authId}, so registering again gives
        // createdAt a fresh server timestamp and resets both network flags to false.
        FirebaseFirestore.getInstance().runTransaction<Void?> { transaction ->
            transaction.set(userRef, HashMap<String, Any?>().apply {
                put("firebaseInstanceIdToken", tokenStr)
                put("authId", contact.authId)
                put("firstName", contact.firstName)
                put("lastName", contact.lastName)
                put("fullName", contact.fullName)
                put("createdAt", FieldValue.serverTimestamp())
                put("isNetworkEnable", false)
                put("isNetworkActive", false)
            })
            null
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                onComplete()
            }
        }
    }

    fun observeContacts(callback: (List<Contact>) -> Unit): ListenerRegistration {
        return FirebaseFirestore.getInstance()
                .collection("users")
                .orderBy("fullName")
                .addSnapshotListener({ snapshot, _ ->
                    val contacts: List<Contact> = FirestoreConverter.toContacts(snapshot)
                    callback.invoke(parseContactFromSnapshot(contacts))
                })
    }

    private fun parseContactFromSnapshot(contacts: List<Contact>): List<Contact> {
        val mContacts = contacts.toMutableList()
        // The server order is refined with ContactNameComparator, and empty or single-item lists
        // skip the sort; the sorted list then replaces the shared cache before the callback sees
        // it.
        if (mContacts.size > 1) mContacts.sortWith(ContactNameComparator())
        ContactCache.contacts = mContacts
        return mContacts
    }

    fun observeConversations(callback: (List<Conversation>) -> Unit): ListenerRegistration {
        val usersUid: String? = FirebaseAuth.getInstance().currentUser?.uid

        return FirebaseFirestore.getInstance()
                .collection("conversations")
                .whereEqualTo("members.$usersUid", true)
                .addSnapshotListener({ snapshot, _ ->
                    val conversations = FirestoreConverter.toConversations(snapshot)
                    callback.invoke(parseConversationsFromSnapshot(conversations))
                })
    }

    /**
     * Gives newest last message first; conversations without a last-message timestamp end up last.
     */
    private fun parseConversationsFromSnapshot(conversations: List<Conversation>)
            : List<Conversation> = conversations.sortedWith(ConversationRecencyComparator())

    fun observeCurrentContact(handler: (Contact) -> Unit): ListenerRegistration {
        val usersRefColl: CollectionReference =
                FirebaseFirestore.getInstance().collection("users")
        // Throws at call time if no user is signed in, before any listener is attached.
        val currentLogInUser = usersRefColl.document(FirebaseAuth.getInstance().currentUser?.uid!!)

        // A missing document, or one that toContact cannot convert, produces no callback; the
        // shared holder is updated before the handler runs, so the handler already sees the new
        // contact there.
        return currentLogInUser.addSnapshotListener({ snapshot, _ ->
            snapshot?.toContact()?.run {
                SelectedContactHolder.selectedContact = this
                handler.invoke(this)
            }
        })
    }

    /**
     * Returns the transaction task so callers can chain on it; onComplete runs only when the
     * transaction succeeds.
     */
    fun setNetworkEnabledTask(isEnabled: Boolean, onComplete: (() -> Unit)? = null): Task<Transaction> {
        return FirebaseFirestore.getInstance().runTransaction(NetworkEnableTransaction(isEnabled))
                .addOnCompleteListener { task ->

                    if (task.isSuccessful) onComplete?.invoke()
                }
    }

    /**
     * Runs inside the transaction. update changes only isNetworkEnable, and it fails the
     * transaction if the user document does not exist yet, for example before registerDevice has
     * finished. Throws if nobody is signed in.
     */
    fun enableNetworkTransaction(isEnabled: Boolean, transaction: Transaction): Transaction {
        val uid = FirebaseAuth.getInstance().currentUser?.uid!!
        val userDocRef = FirebaseFirestore.getInstance().collection("users").document(uid)
        val userData = mapOf<String, Any>(
                "isNetworkEnable" to isEnabled
        )
        transaction.update(userDocRef, userData)
        return transaction
    }

    /**
     * Works like setNetworkEnabledTask but for isNetworkActive, and returns no task to chain on.
     */
    fun setNetworkActive(isEnabled: Boolean, onComplete: (() -> Unit)? = null) {
        FirebaseFirestore.getInstance().runTransaction(
                NetworkActiveTransaction(isEnabled)
        ).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                onComplete?.invoke()
            }
        }
    }

    /**
     * Mirrors enableNetworkTransaction for the isNetworkActive field, with the same signed-in user
     * and existing-document requirements.
     */
    fun activateNetworkTransaction(isActive: Boolean, transaction: Transaction): Transaction
    {
        val uid = FirebaseAuth.getInstance().currentUser?.uid!!
        val userDocRef = FirebaseFirestore.getInstance().collection("users").document(uid)
        val userData = mapOf<String, Any>(
                "isNetworkActive" to isActive
        )
        transaction.update(userDocRef, userData)
        return transaction
    }
}
