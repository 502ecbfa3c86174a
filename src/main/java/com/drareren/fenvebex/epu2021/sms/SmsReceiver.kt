/*
 * Parses each SMS PDU in a received broadcast and passes the first space-separated word of its
 * body to the callback, once per PDU.
 */
package com.drareren.fenvebex.epu2021.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage
import com.drareren.fenvebex.epu2021.callback.StringCallback

class SmsReceiver(private val onSmsReceived: StringCallback): BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val extras = intent?.extras ?: return
        // A missing pdus extra makes this cast throw.
        val pdus = extras["pdus"] as Array<*>
        for (pdu in pdus) {
            val format = extras["format"] as String
            // API 23 and up use the overload that takes the PDU format from the extras.
            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SmsMessage.createFromPdu(pdu as ByteArray, format)
            } else {
                SmsMessage.createFromPdu(pdu as ByteArray)
            }
            // The first word of the message body is passed on as the code
            val otpCode = message.messageBody.split(" ").firstOrNull() ?: continue
            onSmsReceived.onResult(otpCode)
        }
    }
}
