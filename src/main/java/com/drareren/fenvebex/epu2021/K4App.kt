package com.drareren.fenvebex.epu2021

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.drareren.fenvebex.epu2021.contacts.ContactRepository
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.repository.AppExecutors
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.services.UserOfflineStatusSetterService
import com.google.firebase.FirebaseApp
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.InputStream

/**
 * The application: opens the local database and creates the repository that every screen and
 * service takes its data from.
 */
class K4App : Application() {
    /**
     * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var repository: ContentRepository
        private set

    override fun onCreate() {
        super.onCreate()
        // Realm.init must come before the default configuration and any Realm.getDefaultInstance
        // call.
        Realm.init(this)
        // A schema change deletes the local database instead of failing to open it, so its data is
        // lost.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
        FirebaseApp.initializeApp(this)
        // Images come from the backend's hosts too, so they go through its client.
        Glide.get(this).registry.replace(GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(KeyApi.ApiFactory.client()))
        // Executors: disk, network and async network threads by default, and the main thread.
        repository = ContentRepository.getInstance(PreferenceStore.getInstance(this), KeyApi.FACTORY.create(),
            AppExecutors(null, null, null, null, 15, null))
        // Presence: active while an activity of the app is started, offline when the last one stops.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts started activities. When one activity opens another, the new one starts
            // before the old one stops, so the count stays above zero and no offline status is
            // sent.
            var started = 0
            override fun onActivityStarted(activity: Activity) {
                started++
                ContactRepository.setNetworkActive(true)
            }
            override fun onActivityStopped(activity: Activity) {
                // The offline service starts only when the last started activity stops.
                if (--started == 0) startService(Intent(this@K4App, UserOfflineStatusSetterService::class.java))
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
