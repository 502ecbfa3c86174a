/*
 * Checks that a screen announces a restored connection with a toast, but not the first time a
 * network becomes available. Opening the consent screen starts ConnectivityService, and the test
 * starts the service from that captured intent. It then sends network events to every callback
 * registered with the shadow ConnectivityManager.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.activities.GDPRActivity;
import com.drareren.fenvebex.epu2021.services.ConnectivityService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

/** J35: the screens tell when the network comes back. */
public class ConnectivityTest extends BackendTest {

    @Test
    public void j35_aScreenSaysConnectedWhenTheNetworkComesBack() throws Exception {
        Robolectric.buildActivity(GDPRActivity.class).setup();
        // Taking the started intent checks that the screen launched the service, and it also
        // supplies the exact intent the service is then started with.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ConnectivityService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and onStartCommand so that the callbacks are registered before the loops
        // below look them up.
        Robolectric.buildService(ConnectivityService.class, started).create().startCommand(0, 1);
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);

        // Every registered callback gets the event, whichever component registered it.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // idle(100) gives the work posted by the callbacks time to run before the toast is read.
        idle(100);
        // A first availability on its own shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // A loss followed by a return is the case that is announced as Connected.
            callback.onLost(network);
            callback.onAvailable(network);
        }
        idle(100);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
    }
}
