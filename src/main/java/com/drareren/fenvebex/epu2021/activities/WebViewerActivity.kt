/*
 * Loads the URL from the "key-url" extra into a WebView inside a swipe-to-refresh container. The
 * refresh spinner is turned on before the first load and turned off by the WebClient subclass when
 * any page finishes loading. Pulling down reloads the same URL.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityWebViewBinding
import com.drareren.fenvebex.epu2021.ui.WebClient
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import java.lang.ref.WeakReference

class WebViewerActivity : BaseNavActivity()
{
    lateinit var binding : ActivityWebViewBinding

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent)
    {
    }
    override fun getSyncServices(): Array<SyncCategory>? = null
    override fun getPageType(): Screen = Screen.VIEWER
    override fun onActionSelected(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the activity title is null or not a String.
        repository.subscribeToTopic(title as String)

        // If the extra is missing, url is null, and url.toString() gives the text "null" both here
        // and on refresh.
        val url = intent.extras?.getString("key-url")
        binding.swipeRefresh.isRefreshing = true
        binding.swipeRefresh.setOnRefreshListener { binding.webView.loadUrl(url.toString()) }

        // An initial scale of 1 percent, combined with the wide viewport and overview mode below,
        // lets the page open zoomed out to fit the screen width.
        binding.webView.setInitialScale(1)
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        // The client holds the activity through a WeakReference. Its onPageFinished override keeps
        // the base behaviour and then clears the spinner, including after a pull-to-refresh.
        binding.webView.webViewClient = object :
            WebClient(WeakReference(this)) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.swipeRefresh.isRefreshing = false
            }
        }
        binding.webView.loadUrl(url.toString())
    }
}
