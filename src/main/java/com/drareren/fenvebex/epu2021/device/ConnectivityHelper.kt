/*
 * Reports whether the device has an active network that is connected or connecting, through one
 * shared instance that keeps the ConnectivityManager from the first caller's context; isOnline is
 * false when no network is active.
 */
package com.drareren.fenvebex.epu2021.device

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityHelper private constructor(context: Context,
                                                     private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager) {
    val isOnline: Boolean
        get() {
            val connectivityInfo = connectivityManager.activeNetworkInfo
            return connectivityInfo?.isConnectedOrConnecting ?: false
        }

    companion object {
        @Volatile
        private var instance : ConnectivityHelper? = null
        fun getInstance(context: Context) : ConnectivityHelper = instance ?: synchronized(this) {
            return instance ?: ConnectivityHelper(context).also { instance = it }
        }
    }
}
