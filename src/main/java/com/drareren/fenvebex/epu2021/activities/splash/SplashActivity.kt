/*
 * Runs the launch screen: it asks for camera and storage permissions and, once they are granted,
 * picks a splash image and background colour, either from the server when online or from values
 * cached in preferences. The image is downloaded with Glide only when its date differs from the
 * stored one. Otherwise, or when the download fails, the bitmap saved under one file name is
 * reused. A bitmap leads to the next splash screen after 3000 ms, and no bitmap leads to the GDPR
 * consent check. Every path ends by finishing this activity.
 */
package com.drareren.fenvebex.epu2021.activities.splash

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drareren.fenvebex.epu2021.activities.base.BaseActivity
import com.drareren.fenvebex.epu2021.binding.ActivitySplashBinding
import com.drareren.fenvebex.epu2021.contacts.AppUtils
import com.drareren.fenvebex.epu2021.contacts.FileStore
import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.contacts.PermissionHelper
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.device.ConnectivityHelper
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import java.lang.ref.WeakReference

class SplashActivity: BaseActivity() {
    private lateinit var binding: ActivitySplashBinding

    /**
     * Both permissions must be granted before the flow starts, and the same list is checked again
     * in onActivityResult.
     */
    private val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Shared as the granted callback by every permission path, so whichever path sees the grant is
     * the one that starts the flow.
     */
    private val continueCallback = { startFlow() }

    override fun onInitView(instance: Bundle?, intent: Intent) {}


    /**
     * Returning null asks the base class for no sync categories on this screen.
     */
    override fun getSyncServices(): Array<SyncCategory>? {return null}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The flow is not started here; it starts only from a permission callback once access is
        // granted.
        requestPermissions()

        repository.initialize()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Uses the same request code 1000 as requestPermissions. The spread copies Array<out
        // String> into the Array<String> the helper takes.
        PermissionHelper.onRequestPermissionsResult(WeakReference(this), 1000, arrayOf(*permissions), grantResults, continueCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A denial requests the permissions again, so the screen keeps prompting until they are
        // granted.
        PermissionHelper.checkPermissions(
                this, requestCode, permissions.toTypedArray(), onGranted = continueCallback, onDenied = {
            requestPermissions()
        })
    }

    private fun requestPermissions() {
        PermissionHelper.requestPermissions(WeakReference(this), 1000, permissions.toTypedArray(), onGranted = continueCallback)
    }

    private fun startFlow() {
        // Offline, the date and colour come from the values stored by earlier launches.
        if (ConnectivityHelper.getInstance(applicationContext).isOnline) {
            fetchRemoteSplash()
        } else {
            val lastSplashDate = prefsOf(PreferenceStore.SplashKey.DATE).getString(PreferenceStore.SplashKey.DATE.get(), null)
            val backgroundColor = prefsOf(PreferenceStore.SplashKey.BACKGROUND_COLOR).getString(PreferenceStore.SplashKey.BACKGROUND_COLOR.get(), null)
            loadSplashImage(lastSplashDate, backgroundColor)
        }
    }

    /**
     * Maps each key subtype to its own preference file. Only SplashKey and GdprKey are used in
     * this class, and any other subtype throws IllegalArgumentException.
     */
    private fun prefsOf(key: PreferenceStore.PreferenceKey):SharedPreferences {
        return when(key) {
            is PreferenceStore.UpdateKey -> preferences.updatePrefs
            is PreferenceStore.UserKey -> preferences.userPrefs
            is PreferenceStore.SplashKey -> preferences.splashPrefs
            is PreferenceStore.PopupKey -> preferences.firstOpenPopupPrefs
            is PreferenceStore.GdprKey -> preferences.gdprPrefs
            else -> throw IllegalArgumentException("Must choice BaseField class")
        }
    }

    private fun fetchRemoteSplash() {
        repository.fetchSplash { splashResponse ->
            when(splashResponse.status) {
                ResourceStatus.SUCCESS -> {
                    val remoteDate = splashResponse.data?.date
                    val remoteBgColor = splashResponse.data?.backgroundColor
                    loadSplashImage(remoteDate, remoteBgColor)
                    // Only the colour is stored here: the date is stored once the image has been
                    // downloaded and kept (onResourceReady).
                    preferences.setSplashData(null, remoteBgColor)
                }
                ResourceStatus.ERROR -> {
                    // On a server error this falls back to the same cached values that the offline
                    // branch of startFlow reads.
                    val cachedDate = prefsOf(PreferenceStore.SplashKey.DATE).getString(PreferenceStore.SplashKey.DATE.get(), null)
                    val cachedBg = prefsOf(PreferenceStore.SplashKey.BACKGROUND_COLOR).getString(PreferenceStore.SplashKey.BACKGROUND_COLOR.get(), null)
                    loadSplashImage(cachedDate, cachedBg)
                }
                else -> {}
            }
        }
    }

    private fun checkGdprConsent() {
        // Only a stored, non-empty GDPR value counts as consent; null or empty does not.
        val hasConsent = prefsOf(PreferenceStore.GdprKey.GDPR).getString(PreferenceStore.GdprKey.GDPR.get(), null)
            .isNullOrEmpty().not()

        // Without consent, the GDPR screen opens and this activity finishes in its callback. With
        // consent, main or login opens after 3000 ms.
        if (!hasConsent) Navigator.openGdpr(this) { finish() } else finishAfterDelay()
    }

    private fun loadSplashImage(date: String?, backgroundColor: String?) {
        // The colour is applied only when one is given; with null, the current background stays.
        backgroundColor?.let {
            val newBg = ColorDrawable(Color.parseColor(backgroundColor))
            binding.splashImage.background = newBg
        }

        // Example: a remote date "B" against a stored "A" starts a download, while "A" against "A"
        // reuses the saved file. The date is written only after a successful download, so a failed
        // download leaves "A" stored and the next launch tries again.
        val storedDate = prefsOf(PreferenceStore.SplashKey.DATE).getString(PreferenceStore.SplashKey.DATE.get(), null)

        // Download the splash image only when the remote date differs from the stored one
        if(NullChecks.areEqualNonNull(date, storedDate).not()) Glide.with(applicationContext)
            .asBitmap()
            .load("https://secure.eventplatform.example/registration/ext/mobile?e=1210&file=splash")
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Saved under the same name that the fallback paths read, so later launches
                    // can reuse it.
                    FileStore.saveBitmap(WeakReference(this@SplashActivity), resource, "file-second-splash")
                    showSplashThenFinish(resource, backgroundColor)
                    // Stored after the bitmap is saved, so the stored date describes the file on
                    // disk.
                    preferences.putValue(PreferenceStore.SplashKey.DATE, date)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // When Glide clears the target, this goes on to the consent check instead of
                    // leaving the user on the splash screen.
                    checkGdprConsent()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val image = FileStore.loadBitmap(WeakReference(this@SplashActivity), "file-second-splash")

                    // With no earlier saved bitmap, a failed download goes straight to the consent
                    // check.
                    if(image != null) showSplashThenFinish(image, backgroundColor) else checkGdprConsent()
                }
            }) else
            FileStore.loadBitmap(WeakReference(this), "file-second-splash")?.let {
            showSplashThenFinish(it, backgroundColor)
        } ?: checkGdprConsent()
    }

    /**
     * The splash activity finishes in the callback, after the main or login screen has been
     * opened.
     */
    private fun finishAfterDelay() = Navigator.openMainOrLogin(this) {
            finish()
        }

    /**
     * After 3000 ms this passes the bitmap and colour to the third splash screen, then finishes
     * this one.
     */
    private fun showSplashThenFinish(resource: Bitmap, backgroundColor: String?) =
        AppUtils.runDelayed(3000) {
            Navigator.openThirdSplash(this, resource, backgroundColor)
            finish()
        }
}
