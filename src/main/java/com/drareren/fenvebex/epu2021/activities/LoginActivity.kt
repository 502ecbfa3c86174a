/*
 * Signs a user in with a username and password through the content repository, then maps the
 * returned profile onto a Firebase Authentication account. A button tap runs attemptLogin, which
 * validates the fields and calls repo.login. A response carrying a signHash is written to
 * PreferenceStore and handed to signIn; a failed Firebase sign-in falls back to register, which
 * creates the account and a contact record. The successful Firebase paths end in closeLogin, which
 * opens the main screen and finishes. showProgress and showLoginForm toggle the same two panels,
 * and the contact listener set after sign-in is kept in a field so onDestroy can detach it.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.binding.LoginBinding
import com.drareren.fenvebex.epu2021.contacts.ContactRepository
import com.drareren.fenvebex.epu2021.contacts.LoginMode
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.OptionalSetting
import com.drareren.fenvebex.epu2021.contacts.RequirementLevel
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.response.LoginResponse
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.repository.networking.Contact
import app.view.setGone
import app.view.setInvisible
import app.view.setVisible

class LoginActivity : AppCompatActivity() {
    private lateinit var repo: ContentRepository
    private lateinit var pref: PreferenceStore
    private lateinit var auth: FirebaseAuth
    private lateinit var binding: LoginBinding
    /**
     * Set only by observeContact, so it stays null unless a Firebase sign-in succeeded; onDestroy
     * removes it to stop Firestore callbacks after the screen is gone.
     */
    private var contactListener: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a known phone number the login is done by a code (AutoLoginRouter).
        if (intent.getSerializableExtra("key-login-type") == LoginMode.AUTO_LOGIN) {
            // Returning before inflation leaves the lateinit fields unset, which is fine because
            // onDestroy reads only contactListener.
            startActivity(Intent(this, VerificationActivity::class.java))
            finish()
            return
        }
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repo = (application as K4App).repository
        pref = PreferenceStore.getInstance(applicationContext)
        auth = FirebaseAuth.getInstance()

        supportActionBar?.hide()
        // The activity title is the topic name, and the cast needs title to be a String.
        repo.subscribeToTopic(title as String)
        loadAvatar()
        repo.loadSettings {
            // Whichever value is used must be in a form Color.parseColor accepts, such as
            // "#3F51B5".
            val background = it.data?.themeColor ?: getString(R.color.colorPrimary)
            binding.apply {
                rootLayout.apply {
                    setBackground(ColorDrawable(Color.parseColor(background)))
                }
            }
        }
        // The continue link is shown and wired to skip login only when login is optional;
        // showLoginForm reapplies the same rule after each request.
        binding.textViewLoginContinue.visibility = if (OptionalSetting.requirement == RequirementLevel.OPTIONAL) View.VISIBLE else View.GONE
        if (OptionalSetting.requirement == RequirementLevel.OPTIONAL) {
            binding.textViewLoginContinue.setOnClickListener { closeLogin() }
        }
        setupListeners()
    }

    override fun onDestroy() {
        contactListener?.remove()
        super.onDestroy()
    }

    private fun attemptLogin() {
        if (validateForm()) {
            val username = binding.editTextUsername.text.toString()
            val password = binding.editTextPassword.text.toString()
            // The callback switches the UI per status; a SUCCESS without a signHash is treated as
            // a rejected login and shows the server's errorMsg, or empty text when there is none.
            repo.login(username, password) { resource ->
                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        showProgress()
                    }
                    ResourceStatus.SUCCESS -> {
                        showLoginForm()
                        if (resource.data?.signHash.isNullOrEmpty()) {
                            showError(resource.data?.errorMsg ?: "")
                        } else {
                            // Preferences are stored before the Firebase step, so they remain even
                            // when that step fails.
                            savePreferences(resource.data)
                            signIn(resource.data)
                        }
                    }
                    ResourceStatus.ERROR -> {
                        showLoginForm()
                        showError(getString(R.string.error_login_failed))
                    }
                    else -> {
                        //no op
                    }
                }
            }
        }
    }

    private fun savePreferences(data: LoginResponse?) {
        data?.let {
            pref.setUserData(it.number, it.firstName, it.lastName, it.email, it.culture, it.signHash, it.pictureUrl)
        }
    }

    /**
     * Stops at the first empty field so only one message shows, and each passing check clears an
     * earlier error.
     */
    private fun validateForm(): Boolean {
        if (!validateUsername()) {
            return false
        }
        if (!validatePassword()) {
            return false
        }
        return true
    }

    private fun setupListeners() {
        binding.apply {
            // Starts with the form visible and the progress panel hidden.
            linearLoginProcess.visibility = View.GONE
            linearLoginForm.visibility = View.VISIBLE

            buttonLogin.setOnClickListener { _ ->
                attemptLogin()
            }
        }
    }

    private fun validateUsername(): Boolean {
        val number = binding.editTextUsername.text.toString()
        // Only emptiness is checked; the number's format is left to the server.
        return if (number.isNotEmpty()) {
            hideError()
            true
        } else {
            showError(getString(R.string.invalid_username))
            false
        }
    }

    private fun validatePassword(): Boolean {
        val password = binding.editTextPassword.text.toString()
        return if (password.isNotEmpty()) {
            hideError()
            true
        } else {
            showError(getString(R.string.invalid_password))
            false
        }
    }

    private fun showError(message: String) {
        binding.apply {
            textViewLoginError.text = message
            textViewLoginError.setVisible()
        }
    }

    private fun hideError() {
        binding.apply {
            textViewLoginError.text = ""
            textViewLoginError.setInvisible()
        }
    }

    /**
     * Swaps the form for the progress panel and hides the continue link so the user cannot leave
     * mid-request; showLoginForm reverses this.
     */
    private fun showProgress() {
        binding.apply {
            textViewLoginMessage.text = getString(R.string.message_login)
            linearLoginProcess.setVisible()
            linearLoginForm.setGone()
            textViewLoginContinue.setGone()
        }
    }

    private fun showLoginForm() {
        binding.apply {
            textViewLoginMessage.text = ""
            linearLoginProcess.setGone()
            linearLoginForm.setVisible()
            textViewLoginContinue.visibility = if (OptionalSetting.requirement == RequirementLevel.OPTIONAL) View.VISIBLE else View.GONE
        }
    }

    private fun observeContact() {
        // The callback can run on each update of the current contact; every run aligns the push
        // subscription for the contact's authId with isNetworkEnable and then calls closeLogin.
        contactListener = ContactRepository.observeCurrentContact {
            if (it.isNetworkEnable) {
                FirebaseMessaging.getInstance().subscribeToTopic(it.authId)
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(it.authId)
            }

            closeLogin()
        }
    }

    private fun closeLogin() {
        Navigator.openMain(this)
        finish()
    }

    /**
     * Builds a contact from the Firebase user's uid and the login names; fullName joins only the
     * non-null names with a space, so firstName "Kim" with a null lastName gives "Kim".
     */
    private fun createProfile(data: LoginResponse?) {
        val contact = Contact()
        // Depends on the account just created in register being the current Firebase user.
        contact.authId = FirebaseAuth.getInstance().currentUser?.uid!!
        contact.fullName = listOfNotNull(data?.firstName, data?.lastName).joinToString(" ")
        contact.firstName = data?.firstName
        contact.lastName = data?.lastName
        // closeLogin runs from registerDevice's callback, so the screen stays until that call
        // reports back.
        ContactRepository.registerDevice(contact) {
            closeLogin()
        }
    }

    private fun loadAvatar() {
        repo.loadSettings {
            // Glide is bound to applicationContext, so the request is not tied to this activity; a
            // failed load hides imageView3 and a loaded bitmap shows it.
            Glide.with(applicationContext)
                .asBitmap()
                .load(it.data?.pictureUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        ViewUtils.hideViews(binding.imageView3)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.imageView3.setImageDrawable(placeholder)
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.imageView3.setImageBitmap(resource)
                        ViewUtils.showViews(binding.imageView3)
                    }
                })
        }
    }

    /**
     * Reached only after sign-in fails. Whether creation succeeds or fails, the login still
     * closes; success additionally writes the contact document first.
     */
    private fun register(data: LoginResponse?) {
        data?.let {
            showProgress()
            // The Firebase account is derived from the attendee number and sign hash
            auth.createUserWithEmailAndPassword("${it.number}@auth.example", it.signHash.toString())
                .addOnCompleteListener(this) { task ->
                    showLoginForm()
                    if (task.isSuccessful) {
                        createProfile(data)
                    } else {
                        closeLogin()
                    }
                }
        }
    }

    private fun signIn(data: LoginResponse?){
        data?.let {
            showProgress()
            // Uses the same email and password formula as register, so an account created there is
            // found here on later logins.
            auth.signInWithEmailAndPassword("${it.number}@auth.example", it.signHash.toString())
                .addOnCompleteListener(this) { task ->
                    showLoginForm()
                    if (task.isSuccessful) {
                        // A successful sign-in reads the existing user document, then closes the
                        // screen.
                        observeContact()
                    } else {
                        // Any sign-in failure, not just a missing account, leads to an account
                        // creation attempt.
                        register(data)
                    }
                }
        }
    }
}
