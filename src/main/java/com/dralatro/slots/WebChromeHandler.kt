/*
 * Chrome client for the fragment's main web view that hosts windows opened by pages and handles
 * file picking. onCreateWindow builds a popup web view, stores it in the fragment's childWebView,
 * adds it to a container layout and hides the main view; onCloseWindow reverses those steps. File
 * chooser requests hand their callback to the fragment, which answers it from onActivityResult.
 */
package com.dralatro.slots

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.alritor.dralatro.R

internal class WebChromeHandler(
    private val webView: WebView,
    private val fragment: WebViewFragment
) : WebChromeClient() {
    /**
     * Same teardown as the fragment's back handling: destroy the popup, detach it, then show the
     * main view. childWebView is cleared.
     */
    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        fragment.childWebView?.destroy()
        fragment.requireView().findViewById<RelativeLayout>(R.id.txbBfrZsrAtv)
            .removeView(fragment.childWebView)
        fragment.childWebView = null

        fragment.requireView().findViewById<WebView>(R.id.txbBfrZsrEib).visibility = View.VISIBLE
    }


    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // The message carries a WebViewTransport; giving it the popup and sending the message is
        // how WebView binds the new window to this view.
        val transport = resultMsg?.obj as WebView.WebViewTransport?

        val popupWebView = WebView(webView.context).apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    webView: WebView?, url: String
                ): Boolean {
                    // Links in the popup reload inside the popup with the fragment's extra headers
                    // instead of being handed to the system.
                    webView?.loadUrl(url, fragment.extraHeaders)
                    return true
                }
            }

            settings.setSupportMultipleWindows(true)
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
        }
        fragment.childWebView = popupWebView
        fragment.requireView().findViewById<RelativeLayout>(R.id.txbBfrZsrAtv)
            .addView(fragment.childWebView)

        // Hiding the main view leaves the popup as the visible page; onCloseWindow and the
        // fragment's back handling make it visible again.
        fragment.requireView().findViewById<WebView>(R.id.txbBfrZsrEib).visibility = View.GONE

        transport?.webView = fragment.childWebView
        resultMsg?.sendToTarget()
        return true
    }

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The callback is kept until onActivityResult answers it; returning true tells WebView the
        // chooser is handled here.
        fragment.filePathCallback = filePathCallback
        fragment.openFileChooser()
        return true
    }

}
