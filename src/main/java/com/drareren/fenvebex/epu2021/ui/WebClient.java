/*
 * Decides, for a WebView, how each link the user follows is opened. Mail and phone links go to
 * other apps through an Activity held by a weak reference. PDF links are reopened in an online
 * document viewer, and intent links are followed through their browser fallback URL. Any other
 * link is loaded into the same view by this client itself.
 */
package com.drareren.fenvebex.epu2021.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class WebClient extends WebViewClient {
    /**
     * Weak, so the client does not keep a finished Activity alive; reading it may give null.
     */
    private final WeakReference<Activity> activityRef;

    public WebClient(WeakReference<Activity> weakActivity) {
        Intrinsics.checkNotNullParameter(weakActivity, "weakActivity");
        this.activityRef = weakActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            String target;
            // A null request skips all handling and goes to the base class.
            if (request != null) {
                Uri url = request.getUrl();
                Activity activity = this.activityRef.get();
                String uriText = url.toString();
                Intrinsics.checkNotNullExpressionValue(uriText, "uri.toString()");
                boolean handled = false;
                // Prefix checks are case-sensitive, with ignoreCase false, so a link starting
                // MAILTO: falls through to the later checks and is loaded as a page.
                if (StringsKt.startsWith(uriText, "mailto:", false)) {
                    if (activity != null) {
                        // When the activity is gone the link is silently dropped; it is still
                        // reported as handled below.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, url);
                        activity.startActivity(intent);
                    }
                } else {
                    String telText = url.toString();
                    Intrinsics.checkNotNullExpressionValue(telText, "uri.toString()");
                    if (StringsKt.startsWith(telText, "tel:", false)) {
                        if (activity != null) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, url);
                            activity.startActivity(dialIntent);
                        }
                    } else {
                        String pdfText = url.toString();
                        Intrinsics.checkNotNullExpressionValue(pdfText, "uri.toString()");
                        // Only the end of the full text is checked, so a PDF link with a query
                        // string, such as file.pdf?x=1, is loaded as a normal page.
                        if (StringsKt.endsWith(pdfText, ".pdf", false)) {
                            Intrinsics.checkNotNullExpressionValue(url, "uri");
                            String viewerUrl = Intrinsics.stringPlus("https://docs.google.com/viewer?url=", url);
                            if (view != null) {
                                view.loadUrl(viewerUrl);
                            }
                        } else {
                            String intentText = url.toString();
                            Intrinsics.checkNotNullExpressionValue(intentText, "uri.toString()");
                            // Any other scheme, such as http or https, is loaded by this client
                            // itself and then reported as handled.
                            if (!StringsKt.startsWith(intentText, "intent://", false)) {
                                if (view != null) {
                                    target = url.toString();
                                    view.loadUrl(target);
                                }
                            } else {
                                // Flag 1 parses the text as an intent URI; a malformed one throws
                                // URISyntaxException, and the link is dropped below.
                                Intent parsedIntent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                                if (parsedIntent != null) {
                                    // With a fallback URL the view loads it and true is returned;
                                    // without one, false is returned, so the WebView tries the
                                    // intent link itself.
                                    String stringExtra = parsedIntent.getStringExtra("browser_fallback_url");
                                    if (stringExtra != null) {
                                        if (view != null) {
                                            view.loadUrl(stringExtra);
                                        }
                                        handled = true;
                                    }
                                    return handled;
                                } else if (view != null) {
                                    target = url.toString();
                                    view.loadUrl(target);
                                }
                            }
                        }
                    }
                }
            }
            // Reached for every non-intent link, handled above, so the WebView must not load it
            // again; only a null request gets the base result.
            return request != null || super.shouldOverrideUrlLoading(view, request);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // A malformed intent link, or a mail or phone link with no app to take it, is dropped.
            return true;
        }
    }
}
