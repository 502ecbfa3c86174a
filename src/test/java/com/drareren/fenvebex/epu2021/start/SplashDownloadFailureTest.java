/*
 * Runs SplashActivity when the new splash image cannot be fetched. The data set is copied without
 * its splash.png, and a kept bitmap is saved before the activity starts. Glide is rebuilt so that
 * its image requests go through the API's OkHttp client. The test checks that the activity moves
 * on to ThirdSplashActivity only once and that the stored splash date keeps its earlier value, so
 * a later start tries the download again.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.activities.splash.ThirdSplashActivity;
import com.drareren.fenvebex.epu2021.contacts.FileStore;
import com.drareren.fenvebex.epu2021.repository.data.KeyApi;
import com.drareren.fenvebex.epu2021.activities.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

/** The new splash image can't be downloaded: the kept one shows, once, and the new date is not kept. */
public class SplashDownloadFailureTest extends BackendTest {

    /**
     * Copies the data set and deletes its splash.png, so the image request fails while the rest of
     * the data is still served.
     */
    @Override
    protected File dataDir() {
        try {
            File dir = copyOfData("no-splash-image");
            // Files.delete throws if the file is missing, and that failure surfaces as the
            // IllegalStateException below.
            Files.delete(new File(dir, "splash.png").toPath());
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void failedDownloadShowsTheKeptImageOnceAndLeavesTheDateForARetry() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Glide outlives a test: an image kept by an earlier one would be found without download.
        Glide.tearDown();
        // Registers an OkHttp loader that uses the app's API client, so image URLs reach the same
        // backend as the data calls.
        Glide.get(app()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(KeyApi.ApiFactory.client()));
        // A kept date and colour, as they would be after an earlier start.
        preferences().setSplashData("2020-01-01 08:00", "#000000");
        // The kept image, saved under the same file name that the splash writes after a successful
        // download.
        FileStore.saveBitmap(new WeakReference<>(app()), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "file-second-splash");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the first start, then idles long enough for any second start to be queued.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        idle(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ThirdSplashActivity.class.getName(), next.getComponent().getClassName());
        // There is only one start: the failure does not start the next screen again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The date keeps the value set above, so the next start retries the download, while the
        // colour is replaced by the new one.
        assertEquals("2020-01-01 08:00", preferences().getSplashPrefs().getString("Date", null));
        assertEquals("#1565C0", preferences().getSplashPrefs().getString("Background_color", null));
    }
}
