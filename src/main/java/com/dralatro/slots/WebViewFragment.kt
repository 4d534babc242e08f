/*
 * Fragment that shows a full-screen, secured web page and keeps page navigation inside the app. On
 * activity creation it marks the window secure, sets the client and chrome client, enables
 * JavaScript, storage and popups, accepts third-party cookies and loads the "uri" argument. Back
 * presses go first to an open popup, then to the main view's history, and after an external site
 * was loaded they navigate to another destination instead. File picking passes through
 * openFileChooser and onActivityResult, which share filePathCallback with WebChromeHandler.
 */
package com.dralatro.slots

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.hostActivity
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebViewFragment : Fragment(R.layout.mtg_txb_bfr_zsr) {

    /**
     * Set by WebChromeHandler.onShowFileChooser before openFileChooser runs; onActivityResult
     * requires it to be set.
     */
    internal lateinit var filePathCallback: ValueCallback<Array<Uri>>

    /**
     * The popup view built in WebChromeHandler.onCreateWindow; it is null until a page opens a new
     * window and again once that window is closed.
     */
    internal var childWebView: WebView? = null

    // Set once a wixsite or flycricket link was loaded; back then leaves this screen
    private var openedExternal: Boolean = false

    /**
     * Matches the chooser result to this request in onActivityResult; results with other request
     * codes are ignored there.
     */
    private val fileChooserRequestCode = 100
    /**
     * Sent with links reloaded by shouldOverrideUrlLoading here and in popups; the first load in
     * onActivityCreated goes without it.
     */
    var extraHeaders: MutableMap<String, String> = HashMap()

    internal fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // The chooser offers only images; its result comes back through onActivityResult with
        // fileChooserRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), fileChooserRequestCode)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // The page can finish after this screen was left; its view is gone then.
                val progressBar: ProgressBar = this@WebViewFragment.view?.findViewById(R.id.txbBfrZsrSsr) ?: return
                progressBar.visibility = View.GONE
            }

            // Every URL is consumed here: tel and mailto open dial or mail intents, wixsite and
            // flycricket set openedExternal, and anything else reloads in this view with
            // extraHeaders.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                } else if (url.contains("wixsite")) {
                    openedExternal = true
                    view?.loadUrl(url, extraHeaders)
                } else if (url.contains("flycricket")) {
                    openedExternal = true
                    view?.loadUrl(url, extraHeaders)
                } else if (url.startsWith("mailto:")) {

                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    startActivity(intent)
                } else {
                    view?.loadUrl(url, extraHeaders)
                }
                return true
            }
        }

        webView.webChromeClient = WebChromeHandler(webView, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        hostActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )

        val webView = requireView().findViewById<WebView>(R.id.txbBfrZsrEib)
        setupWebView(webView)
        // setupWebView sets the clients and configureWebView the settings; both run before the
        // first load so it already uses them.
        configureWebView(requireView().findViewById(R.id.txbBfrZsrEib))
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(
            requireView().findViewById(R.id.txbBfrZsrEib), true
        )

        extraHeaders["X-Requested-With"] = "app-view"

        // Without arguments nothing loads; with arguments lacking "uri" the fixed promo address is
        // used.
        val args = arguments
        if (args != null) {
            requireView().findViewById<WebView>(R.id.txbBfrZsrEib).loadUrl(
                args.getString(
                    "uri", "https://promo-site.example/free-bonus"
                )
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            // Every result answers the callback, with null when no Uri was picked, so the page
            // can open the chooser again.
            filePathCallback.onReceiveValue(if (result != null) arrayOf(result) else null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the status bar each time the screen resumes, and the listener restores fullscreen
        // whenever the system reports it cleared.
        hostActivity.window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            setOnSystemUiVisibilityChangeListener(UiVisibilityListener(this))
        }

    }

    // Returns true when a web view handled the back press
    fun onBackPressed(): Boolean {
        // After an external site, navigation to txbBfrMhoMtg is posted to the main thread and
        // false is returned at once.
        if (openedExternal) {
            CoroutineScope(Dispatchers.Main).launch {
                hostActivity.navController.navigate(R.id.txbBfrMhoMtg)
            }
            return false
        } else {
            // A visible popup takes the press: it goes back in its own history, or when it has
            // none it is torn down as in onCloseWindow.
            if (childWebView?.visibility == View.VISIBLE) {
                if (childWebView?.canGoBack() == true) {
                    childWebView?.goBack()
                } else {
                    childWebView?.destroy()
                    requireView().findViewById<RelativeLayout>(R.id.txbBfrZsrAtv)
                        .removeView(childWebView)
                    childWebView = null

                    requireView().findViewById<WebView>(R.id.txbBfrZsrEib).visibility =
                        View.VISIBLE
                }
            } else {
                // Without a popup the main view goes back if it can; false lets the caller handle
                // the press.
                return if (requireView().findViewById<WebView>(R.id.txbBfrZsrEib).canGoBack()) {
                    requireView().findViewById<WebView>(R.id.txbBfrZsrEib).goBack()
                    true
                } else {
                    false
                }
            }
        }
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView) {
        webView.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)
            useWideViewPort = true
        }
        webView.requestFocus(View.FOCUS_DOWN)
    }
}
