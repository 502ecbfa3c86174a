/*
 * Checks the in-app web viewer. Navigator.openWebPage starts WebViewerActivity, whose WebView
 * loads the page with the user's parameters appended, and the viewer's WebViewClient routes
 * special links. Tests call shouldOverrideUrlLoading directly with hand-made requests, then read
 * what the shadow WebView last loaded or what the activity started. The expected URLs end with the
 * Firebase Messaging token, read through token().
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.WebViewerActivity;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** J23: web pages with the user's parameters; mail, phone, PDF and intent links handed on. */
public class WebPagesTest extends BackendTest {
    private static final String ALICE = "5f1c0a9e7b3d4c2a";
    private static final String PAGE = "https://secure.conference.example/files/practical.html?e=1210";

    /**
     * Calls getResult on the token task at once, so it relies on that task being complete; the
     * value is the deviceID that the expected URLs end with.
     */
    private static String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    /**
     * Waits until the activity has started something, then takes that intent off the shadow's
     * queue so the next call sees only later starts.
     */
    private Intent started(Activity caller) throws Exception {
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * A request shaped as a tapped main-frame GET link with no headers, which is all
     * shouldOverrideUrlLoading is given here.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageOpensWithTheUsersParameters() throws Exception {
        signIn(ALICE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // PAGE already has a query, so the expected URL adds mobilehash, page, device and deviceID
        // with '&'; the space in the title is encoded as '+' in the page parameter.
        Navigator.openWebPage(caller, "Practical info", PAGE, ALICE);
        Intent intent = started(caller);
        assertEquals(WebViewerActivity.class.getName(), intent.getComponent().getClassName());
        WebViewerActivity page = Robolectric.buildActivity(WebViewerActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE + "&mobilehash=" + ALICE + "&page=Practical+info&device=android&deviceID=" + token(),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("Practical info", page.getTitle());
    }

    @Test
    public void linksAreHandedToTheirAppsAndExternalLinksToTheBrowser() throws Exception {
        // The viewer is built straight from its title and URL extras, and this test signs no user
        // in.
        Intent intent = new Intent(app(), WebViewerActivity.class).putExtra("key-title", "Practical info").putExtra("key-url", PAGE);
        WebViewerActivity page = Robolectric.buildActivity(WebViewerActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Each link is claimed by the client, which returns true; mail becomes an ACTION_SENDTO
        // intent and phone an ACTION_DIAL intent, each keeping the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:desk@conference.example")));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:desk@conference.example", mail.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+33612345678")));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33612345678", dial.getDataString());

        // A PDF link is loaded in the same WebView through the Google Docs viewer, with the PDF
        // address appended unencoded after url=.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://secure.conference.example/files/programme-guide.pdf")));
        assertEquals("https://docs.google.com/viewer?url=https://secure.conference.example/files/programme-guide.pdf",
                shadowOf(web).getLastLoadedUrl());

        // The intent link's browser fallback, percent-encoded inside the link, is decoded and
        // loaded in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web,
                request("intent://open#Intent;scheme=epu;S.browser_fallback_url=https%3A%2F%2Fevents.example%2Fapp;end")));
        assertEquals("https://events.example/app", shadowOf(web).getLastLoadedUrl());

        // Opening in the browser adds the same parameters; here mobilehash and page are empty
        // while device and deviceID are filled.
        Navigator.openUrlInBrowser(page, "https://events.example/register?e=1210");
        Intent browser = started(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://events.example/register?e=1210&mobilehash=&page=&device=android&deviceID=" + token(),
                browser.getDataString());

        // A malformed intent link, and mail or phone links with no app to take them, are dropped
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://open#Intent;scheme=epu;X.page=1;end")));
        // From here Robolectric throws when no activity resolves a started intent, as on a device
        // with no mail or phone app; the client still claims both links.
        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:desk@conference.example")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+33612345678")));
        // The last loaded URL is still the earlier fallback, so neither the malformed intent link
        // nor the dropped links loaded anything.
        assertEquals("https://events.example/app", shadowOf(web).getLastLoadedUrl());
    }
}
