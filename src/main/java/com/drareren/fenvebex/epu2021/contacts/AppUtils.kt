/*
 * Stateless Android helpers for delayed execution, reading and normalising the device phone
 * number, launcher badge counts, soft keyboard toggling and plain-text sharing. Each method acts
 * only on the Context it is given and keeps no state between calls.
 */
package com.drareren.fenvebex.epu2021.contacts

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import me.leolin.shortcutbadger.ShortcutBadger

object AppUtils {

    /**
     * Posts to a Handler bound to the calling thread's Looper, so the caller must be on a thread
     * that has one, such as the main thread. The delay is in milliseconds.
     */
    fun runDelayed(delay: Int, run: () -> Unit) {
        Handler().postDelayed({ run() }, delay.toLong())
    }

    @SuppressLint("HardwareIds")
    fun getPhoneNumber(context: Context): String? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return null
        }

        return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).run {
            val phoneNumber = line1Number
            val countryISO = simCountryIso

            if (phoneNumber.isNullOrEmpty()) {
                null
            } else {
                try {
                    val instance = PhoneNumberUtil.getInstance()
                    // The upper-cased SIM country code is the default region for numbers without
                    // an international prefix. A local number read with region FR comes back as
                    // +33 followed by the national digits.
                    val phoneProto = instance.parse(phoneNumber, countryISO.uppercase(Locale.getDefault()))
                    "+${phoneProto.countryCode}${phoneProto.nationalNumber}"
                } catch (e: NumberParseException) {
                    e.printStackTrace()
                    // A number that cannot be parsed is returned as it was read, not dropped.
                    phoneNumber
                }
            }
        }
    }

    fun showMessage(context: Context, messageRes: Int) {
        // A positive value becomes the launcher badge count, and zero or below clears the badge.
        if (messageRes > 0) {
            ShortcutBadger.applyCount(context, messageRes)
        } else {
            ShortcutBadger.removeCount(context)
        }
    }

    fun setKeyboardVisible(context: Context, editText: EditText, visible: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * Both functions would compile to the same JVM signature (Context, EditText, Boolean), so this
     * one needs a distinct JVM name.
     */
    @JvmName("setContextKeyboardVisible")
    fun Context.setKeyboardVisible(editText: EditText, visible: Boolean) = setKeyboardVisible(this, editText, visible)

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "Share using"))
    }

}
