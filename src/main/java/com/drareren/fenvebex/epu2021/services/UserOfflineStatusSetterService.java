package com.drareren.fenvebex.epu2021.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drareren.fenvebex.epu2021.contacts.ContactRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Marks the user as offline when created, then stops itself once the update has been handled.
 */
public final class UserOfflineStatusSetterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onCreate runs once per instance, so starting the service again while it is alive does not
     * repeat the offline update.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The service stays alive until the repository invokes this callback; if it is never
        // invoked, stopSelf is never called.
        ContactRepository.INSTANCE.setNetworkActive(false, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                stop();

                return Unit.INSTANCE;
            }

            public void stop() {
                stopSelf();
            }
        });
    }
}
