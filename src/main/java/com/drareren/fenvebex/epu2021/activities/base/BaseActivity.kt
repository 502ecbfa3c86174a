/*
 * Base for screens that need the shared repository, preferences and user session. onCreate fills
 * those fields, tints the status bar once the session has loaded, starts listening for local
 * "connectivity" broadcasts and starts ConnectivityService, then calls onInitView. Subclasses
 * build their views in onInitView, which runs again on each new intent and on any sync broadcast
 * whose action matches a category from getSyncServices. Sync listening follows onResume/onPause,
 * and connectivity listening follows onCreate/onDestroy.
 */
package com.drareren.fenvebex.epu2021.activities.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.device.UserSession
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.services.ConnectivityService
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

abstract class BaseActivity : AppCompatActivity() {
    lateinit var repository: ContentRepository
    lateinit var themeManager: UserSession

    lateinit var preferences : PreferenceStore

    // Rebuilds the view whenever one of the sync broadcasts arrives
    private lateinit var syncReceiver: BroadcastReceiver

    // Tells that the network is back
    private lateinit var connectivityReceiver: BroadcastReceiver

    /**
     * Called from onCreate, onNewIntent and the sync receiver, so implementations can run several
     * times for one instance.
     */
    abstract fun onInitView(savedInstanceState: Bundle? = null, intent: Intent)

    /**
     * Each category's value is used as a broadcast action; null or an empty array means no sync
     * broadcasts are heard.
     */
    abstract fun getSyncServices(): Array<SyncCategory>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Application must be K4App, or this cast throws.
        repository = (application as K4App).repository
        preferences = PreferenceStore.getInstance(applicationContext)
        themeManager = UserSession.getInstance(repository)
        // Uses the session's statusBarColor, or the primary color resource when that is null;
        // Color.parseColor throws on a string it cannot parse.
        themeManager.whenLoaded {
            window.statusBarColor =
                Color.parseColor(it.statusBarColor ?: getString(R.color.colorPrimary))
        }

        syncReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onInitView(savedInstanceState, this@BaseActivity.intent)
            }
        }

        // Unregistered in onDestroy, so each activity listens only while it exists.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Toast.makeText(this@BaseActivity, "Connected", Toast.LENGTH_SHORT).show()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, IntentFilter("connectivity"))
        this.startService(Intent(this, ConnectivityService::class.java))

        // Runs last so subclasses find repository, preferences and themeManager already set.
        onInitView(savedInstanceState, this@BaseActivity.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onInitView(intent = intent)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so sync broadcasts rebuild the view only while the activity is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver)
    }

    override fun onResume() {
        super.onResume()
        getSyncServices()?.forEach {
            // One receiver is registered with one filter per category, so a broadcast for any of
            // them triggers a rebuild.
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, IntentFilter(it.value))
        }
    }
}
