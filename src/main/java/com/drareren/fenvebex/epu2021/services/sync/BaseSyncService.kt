package com.drareren.fenvebex.epu2021.services.sync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.device.PreferenceStore

/**
 * Shared setup for sync jobs: each subclass gets its own low-importance channel, keyed by package
 * name, a fixed infix and getSyncType().
 */
abstract class BaseSyncService : JobIntentService() {
    protected lateinit var repository: ContentRepository
    private lateinit var notificationManager: NotificationManager

    /**
     * The name of this sync, which keys its notification channel.
     */
    abstract fun getSyncType(): String

    override fun onHandleWork(intent: Intent) {
        runSync(intent)
    }

    /**
     * The sync's work, run by onHandleWork.
     */
    protected open fun runSync(intent: Intent) {}

    fun repository(): ContentRepository = repository

    fun getContentRepository(): ContentRepository = repository

    fun preferenceStore(): PreferenceStore = preferenceStore

    companion object {
         private const val CHANNEL_ID = ".notificationId."
    }

    protected lateinit var preferenceStore: PreferenceStore

    override fun onCreate() {
        super.onCreate()
        repository = (application as K4App).repository
        preferenceStore = PreferenceStore.getInstance(this)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id built here must match the one in buildSyncNotification, or
            // notifications are posted to a missing channel.
            notificationManager.createNotificationChannel(NotificationChannel(packageName + CHANNEL_ID + getSyncType(), "Sync Channel", NotificationManager.IMPORTANCE_LOW))
        }
    }

    protected fun onTaskStarted(text: String, id: Int) {
        val notification = buildSyncNotification(text)
        notificationManager.notify(id, notification)
    }

    protected fun onTaskFinished(id: Int) {
        //send a local broadcast named after this class
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BaseSyncService::class.java.simpleName))
        notificationManager.cancel(id)
    }

    private fun buildSyncNotification(message: String): Notification {
        // Ongoing with indeterminate progress, so the user cannot swipe it away until
        // onTaskFinished is called with the same id.
        val builder = NotificationCompat.Builder(this, packageName + CHANNEL_ID + getSyncType())
                .setSmallIcon(R.drawable.ic_notification_sync_data)
                .setOngoing(true)
                .setProgress(0, 0, true)
                .setContentTitle("Syncing")
                .setContentText("Syncing $message")
        return builder.build()
    }
}
