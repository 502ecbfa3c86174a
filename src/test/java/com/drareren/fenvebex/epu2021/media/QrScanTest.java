/*
 * Opens the scanner screen and feeds its scanner view a decoded code through the view's private
 * result handler, then checks what the reader does with it. An https link opens the web viewer
 * with the link extended by the user's hash, the page title, the device and the messaging token. A
 * plain http link closes the reader without starting anything.
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.QRReaderActivity;
import com.drareren.fenvebex.epu2021.activities.WebViewerActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** J24: a scanned https link opens as a web page with the user's hash; any other scan closes. */
public class QrScanTest extends BackendTest {
    private static final String ALICE = "5f1c0a9e7b3d4c2a";

    /**
     * Opens the scanner as the home tile does, and hands its scanner view's result handler a
     * decoded code as the library's decoder does once a camera frame holds one.
     */
    private QRReaderActivity scan(String text) throws Exception {
        QRReaderActivity reader = Robolectric.buildActivity(QRReaderActivity.class,
                new Intent(app(), QRReaderActivity.class)).setup().get();
        ViewGroup frame = reader.findViewById(R.id.content_frame);
        // mResultHandler is a private field of ZXingScannerView, so reflection reads the handler
        // the reader set on its view, the first child of content_frame.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(frame.getChildAt(0)))
                .handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return reader;
    }

    @Test
    public void scannedHttpsLinkOpensAsWebPage() throws Exception {
        signIn(ALICE);
        String link = "https://secure.conference.example/files/practical.html?e=1210&stand=12";
        QRReaderActivity reader = scan(link);
        // The test waits until an intent is queued; peek leaves it in place for
        // getNextStartedActivity.
        waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("SCAN QR CODE", page.getStringExtra("key-title"));
        // The query is extended with "&" because the link already has one; the page title is
        // form-encoded with "+" for spaces, and deviceID is the Firebase messaging token.
        assertEquals(link + "&mobilehash=" + ALICE + "&page=SCAN+QR+CODE&device=android&deviceID="
                + FirebaseMessaging.getInstance().getToken().getResult(), page.getStringExtra("key-url"));
        // The reader finishes itself after handing the link on.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void otherScanClosesWithoutOpeningAPage() throws Exception {
        signIn(ALICE);
        // The scheme is http, not https, so this scan is not opened as a page.
        QRReaderActivity reader = scan("http://secure.conference.example/files/practical.html");
        // There is no event to wait for, so a fixed idle gives any launch time to happen before
        // the test asserts that none did.
        idle(500);
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertTrue(reader.isFinishing());
    }
}
