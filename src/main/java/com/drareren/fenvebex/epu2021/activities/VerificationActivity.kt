/*
 * Verifies a login code, either typed by the user or taken from an incoming SMS, and stores the
 * returned user profile before opening the main screen. onCreate must build smsReceiver before
 * calling registerSmsReceiver, because registration is skipped while the field is null; onDestroy
 * unregisters it with the same null check. Both the SMS callback and the verify button go through
 * verifyCode, which runs a length check, switches the UI into its progress state and hands the
 * code and phone number to the repository. The repository callback either saves preferences and
 * navigates away, or restores the code-entry view with an error.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.binding.ActivityVerificationBinding
import com.drareren.fenvebex.epu2021.contacts.AppUtils
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.callback.StringCallback
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.sms.SmsReceiver

class VerificationActivity : AppCompatActivity()
{
    private lateinit var repo : ContentRepository
    private lateinit var pref : PreferenceStore
    private lateinit var binding : ActivityVerificationBinding
    private var smsReceiver : SmsReceiver? = null

    /**
     * The SMS callback only acts on all-digit codes: "4821" is filled into the field and verified,
     * while "48-21" is ignored.
     */
    private fun createSmsListener(): StringCallback
    {
        return object : StringCallback {
            override fun onResult(code: String) {
                // A numeric code from the SMS is filled in and verified right away
                if (code.isNumeric()) {
                    binding.codeEditText.setText(code)
                    verifyCode(code)
                }
            }
        }
    }
    /**
     * matches() must cover the whole string, so the empty string and "12a4" both return false.
     */
    private fun String.isNumeric() = this.matches(Regex("\\d+"))
    private fun registerSmsReceiver()
    {
        if (smsReceiver != null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED")
            registerReceiver(smsReceiver, intentFilter)
        }
    }
    /**
     * INVISIBLE rather than GONE keeps the error line's space reserved, so the layout does not
     * shift when a message appears.
     */
    private fun showMessage(visible: Boolean, message: String = "") {
        binding.errorTextView.text = message
        binding.errorTextView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
    /**
     * Exactly one of the progress layout and the code-entry layout is visible: passing true shows
     * the progress view with the status text.
     */
    private fun showStatus(process: Boolean, status: String = "")
    {
        binding.messageTextView.text = status
        binding.processLayout.visibility = if (process) View.VISIBLE else View.GONE
        binding.codeLayout.visibility = if (process) View.GONE else View.VISIBLE
    }
    private fun unregisterSmsReceiver() {
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver)
    }
    /**
     * Codes typed by hand are not checked for digits here; only SMS codes pass through isNumeric
     * first.
     */
    private fun verifyCode(verificationCode: String)
    {
        // A code shorter than four characters, such as "123", is rejected at once, with no
        // repository call.
        if (verificationCode.length >= 4) {
            showMessage(false)
            showStatus(true, "Logging in")

            //Get the phone number
            val phoneNumber = AppUtils.getPhoneNumber(this) ?: ""

            //Use the repository to verify the code...
            repo.verifyCode(verificationCode, phoneNumber) {
                // The callback may run several times; any status other than SUCCESS or ERROR
                // leaves the progress view in place.
                when(it.status) {
                    ResourceStatus.SUCCESS -> {
                        showStatus(false)

                        // A SUCCESS response whose signHash is null or empty is still treated as
                        // an invalid code, and nothing is stored.
                        val signHash = it.data?.signHash
                        if (!signHash.isNullOrEmpty()) {
                            // Inside apply, number, firstName and the other names resolve to
                            // fields of the response data; signHash is the local value already
                            // checked above.
                            it.data?.apply {
                                pref.setUserData(
                                    number = number,
                                    firstName = firstName,
                                    lastName = lastName,
                                    email = email,
                                    culture = culture,
                                    pictureUrl = pictureUrl,
                                    signHash = signHash
                                )
                            }

                            //Open the app
                            Navigator.openMain(this)
                            finish()
                        }
                        else
                            showMessage(true, "Invalid code")
                    }
                    ResourceStatus.ERROR -> {
                        showStatus(false)
                        showMessage(true, "Invalid code")
                    }
                    else -> return@verifyCode
                }
            }
        }
        else
            showMessage(true, "Invalid code")
    }

    /**
     * Back goes to the login screen and finishes this one, the same as the cancel button.
     */
    override fun onBackPressed() {
        Navigator.openLogin(this)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repo = (application as K4App).repository
        pref = PreferenceStore.getInstance(applicationContext)

        supportActionBar?.hide()

        smsReceiver = SmsReceiver(createSmsListener())
        registerSmsReceiver()

        binding.verifyCodeButton.setOnClickListener { verifyCode(binding.codeEditText.text.toString()) }
        binding.cancelButton.setOnClickListener {
            Navigator.openLogin(this)
            finish()
        }
    }
    /**
     * The receiver is unregistered before super.onDestroy(), so no SMS callback reaches the
     * binding after teardown.
     */
    override fun onDestroy()
    {
        unregisterSmsReceiver()
        super.onDestroy()
    }
}
