/*
 * A Firestore transaction function that delegates to ContactRepository.enableNetworkTransaction,
 * setting the signed-in user's isNetworkEnable field.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.google.firebase.firestore.Transaction;

class NetworkEnableTransaction(private val isEnabled: Boolean) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction =
            ContactRepository.enableNetworkTransaction(isEnabled, transaction)
}
