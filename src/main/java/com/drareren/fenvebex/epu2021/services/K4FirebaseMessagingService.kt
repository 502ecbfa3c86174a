/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications. Each received message
 * goes through two independent checks. A message with no senderId forces a reload of items from
 * the shared ContentRepository and, on success, posts a general notification on a fixed channel
 * plus an unread-count message. A message carrying a conversationId with both title and body posts
 * a notification that opens NetworkingActivity on a channel named after that conversation. The
 * repository and NotificationManager are fetched in onCreate, which the service lifecycle runs
 * before any message callback.
 */
package com.drareren.fenvebex.epu2021.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.MainActivity
import com.drareren.fenvebex.epu2021.activities.NetworkingActivity
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.contacts.AppUtils

class K4FirebaseMessagingService : FirebaseMessagingService() {
    private lateinit var repository: ContentRepository
    private lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        super.onCreate()
        repository = (application as K4App).repository
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    }

    override fun onNewToken(token: String) {
        // Hands the refresh to the repository instead of storing the token in this service.
        repository.refreshFcmToken()
    }

    /**
     * Both handlers run for every message, so a push with no senderId that also has a
     * conversationId, title and body yields two notifications.
     */
    override fun onMessageReceived(rm: RemoteMessage) {
        refreshItems(rm)
        showConversationNotification(rm)
    }

    private fun refreshItems(message: RemoteMessage) {
        // An absent or empty senderId is what triggers the item reload; any non-empty value skips
        // this path entirely.
        if (message.data["senderId"].isNullOrEmpty()) {
            repository.loadItems(forceUpdate = true) {
                if (it.status == ResourceStatus.SUCCESS) {
                    // The notification body takes priority over the data payload's message key; if
                    // both are missing, the text is null.
                    val messageText = message.notification?.body ?: message.data["message"]
                    val intent = Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }

                    val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

                    val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentText(messageText)
                            .setTicker(messageText)
                            .setColorized(true)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)

                    val notification = builder.build()
                    // Counts the items whose isRead is false: for example, 5 items with 2 read
                    // gives 3, and null data gives 0.
                    AppUtils.showMessage(this, it.data?.filter { item -> !item.isRead }?.size ?: 0)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Channels exist only from Android O, so the channel is created there
                        // before the notification is posted.
                        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
                    }
                    // The fixed NOTIFICATION_ID means each new general notification replaces the
                    // previous one instead of stacking.
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }
    }

    private fun showConversationNotification(message: RemoteMessage) {
        message.data["conversationId"]?.let { conversationId ->
            val title = message.notification?.title
            val body = message.notification?.body
            // Pushes that lack a notification title or body get no conversation notification.
            if (title != null && body != null) {
                val intent = Intent(this, NetworkingActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }

                val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

                val builder = NotificationCompat.Builder(this, conversationId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(body)
                        .setContentIntent(pendingIntent)

                val notification = builder.build()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(NotificationChannel(conversationId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
                }
                // The conversation id keys both the channel and, through hashCode, the
                // notification id, so messages in one conversation replace each other while
                // different conversations stack.
                notificationManager.notify(conversationId.hashCode(), notification)
            }
        }
    }

    companion object {
        private const val CHANNEL_ID = "standard-messages-channel"
        private const val NOTIFICATION_ID = 0
    }
}
