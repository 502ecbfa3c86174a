// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Cloud Messaging needs
// Google's servers): the service that receives pushes; here a test calls onMessageReceived or
// onNewToken on it itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
