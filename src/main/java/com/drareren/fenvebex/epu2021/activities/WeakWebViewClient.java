/*
 * WebClient that is given the activity through a weak reference and is used by the consent
 * screen's privacy web view; its page-finished callback only delegates to WebClient.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.drareren.fenvebex.epu2021.ui.WebClient;

import java.lang.ref.WeakReference;

public final class WeakWebViewClient extends WebClient {
    WeakWebViewClient(WeakReference<Activity> weakRef) {
        super(weakRef);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
    }
}
