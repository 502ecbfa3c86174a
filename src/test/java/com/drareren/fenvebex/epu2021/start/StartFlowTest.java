/*
 * Walks the start screens from the first splash to home: the timed first splash, the downloading
 * splash, the third splash that picks the next screen, and the consent screen. Each activity is
 * built with the intent its predecessor started, and idle moves the clock past each screen's wait.
 * The permission test denies the camera and storage request. It then checks that the start goes on
 * only after a second grant from the dialog.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.GDPRActivity;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.activities.splash.FirstSplashActivity;
import com.drareren.fenvebex.epu2021.activities.splash.SplashActivity;
import com.drareren.fenvebex.epu2021.activities.splash.ThirdSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/** J1 start and J2 consent: from the launcher to the home screen. */
public class StartFlowTest extends BackendTest {

    /**
     * Builds an activity with the given intent and runs it through its lifecycle up to the resumed
     * state.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for a queued start and takes it off the queue.
     */
    private Intent awaitNext(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j1_firstStartShowsTheDownloadedSplashThenAsksForConsent() throws Exception {
        // Both permissions are granted in advance, so the splash has no request to make.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstSplashActivity first = start(FirstSplashActivity.class, new Intent());
        // Moves the clock past the first splash's wait so that it starts the next screen.
        idle(3100);
        Intent toSplash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = start(SplashActivity.class, toSplash);
        Intent toThird = awaitNext(splash);
        assertEquals(ThirdSplashActivity.class.getName(), toThird.getComponent().getClassName());
        // The background colour from the splash data is passed on to the third splash.
        assertEquals("#1565C0", toThird.getStringExtra("key-bitmap-background"));
        assertEquals("2021-06-01 08:00", preferences().getSplashPrefs().getString("Date", null));
        // The downloaded image is saved in the app's files directory under this name.
        assertTrue(new File(app().getFilesDir(), "file-second-splash").isFile());

        ThirdSplashActivity third = start(ThirdSplashActivity.class, toThird);
        idle(2100);
        // With no stored consent, the third splash opens the consent screen and finishes itself.
        assertEquals(GDPRActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void j2_consentIsStoredOnlyWhenTickedAndTheNextStartSkipsIt() throws Exception {
        GDPRActivity gdpr = start(GDPRActivity.class, new Intent());
        // Accepting without ticking the privacy box neither moves on nor stores consent, even
        // after a wait.
        gdpr.findViewById(R.id.acceptButton).performClick();
        idle(3100);
        assertNull(shadowOf(gdpr).getNextStartedActivity());
        assertNull(preferences().getGdprPrefs().getString("Gdpr", null));

        gdpr.findViewById(R.id.privacy_check).performClick();
        gdpr.findViewById(R.id.acceptButton).performClick();
        // Once the box is ticked, accepting stores a non-empty consent value and opens home.
        assertTrue(!preferences().getGdprPrefs().getString("Gdpr", null).isEmpty());
        assertEquals(MainActivity.class.getName(), awaitNext(gdpr).getComponent().getClassName());
        assertTrue(gdpr.isFinishing());

        // With consent stored, the third splash skips the consent screen and opens home.
        ThirdSplashActivity third = start(ThirdSplashActivity.class, new Intent());
        idle(5200);
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j1_deniedPermissionsAreAskedForAgainBeforeTheStartGoesOn() throws Exception {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // This start is drained so that the assertion below sees only later starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        // Delivers a denial for both permissions, as the system would answer the request.
        splash.onRequestPermissionsResult(1000, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(4000);
        // After a denial nothing starts, even after four seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(app()).grantPermissions(permissions);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(ThirdSplashActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
    }
}
