/*
 * A Firestore transaction function that delegates to ContactRepository.activateNetworkTransaction,
 * setting the signed-in user's isNetworkActive field.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.google.firebase.firestore.Transaction;

class NetworkActiveTransaction(private val isEnabled: Boolean) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction =
            ContactRepository.activateNetworkTransaction(isEnabled, transaction)
}
