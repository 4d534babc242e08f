/*
 * Robolectric tests of the web screen that RewardHostActivity opens when a tracking URL is stored:
 * what it loads, how it routes links and popups, what Back does and how a picked file comes back.
 * open() stores the URL, launches the activity and takes the fragment and its WebView from the nav
 * host. Each test then drives the WebView's clients through Robolectric's shadow and reads the
 * started intents and the destination. idle() runs only tasks that are already due and does not
 * move the clock.
 */
package com.dralatro.slots

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.TxbBfrPreferencesZsr
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val link = "https://promo.example/start"
    private lateinit var activity: RewardHostActivity
    private lateinit var fragment: WebViewFragment
    private lateinit var web: WebView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun where() = activity.navController.currentDestination?.id

    /**
     * Storing the tracking URL before launch is what lands the activity on txbBfrZsrMtg, as
     * asserted below.
     */
    private fun open() {
        TxbBfrPreferencesZsr(RuntimeEnvironment.getApplication()).trackingUrl = link
        activity = Robolectric.buildActivity(RewardHostActivity::class.java).setup().get()
        idle()
        assertEquals(R.id.txbBfrZsrMtg, where())
        fragment = activity.supportFragmentManager.findFragmentById(R.id.txbBfrHostMtg)!!
            .childFragmentManager.primaryNavigationFragment as WebViewFragment
        web = fragment.requireView().findViewById(R.id.txbBfrZsrEib)
    }

    /**
     * True means the app's client handled the URL itself rather than leaving it to the WebView.
     */
    private fun route(url: String) = assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url))

    @Test
    fun opensLinkSecurelyAndFullscreen() {
        open()
        assertEquals(link, shadowOf(web).lastLoadedUrl)
        assertTrue(activity.window.attributes.flags and FLAG_SECURE != 0)
        val bar = fragment.requireView().findViewById<View>(R.id.txbBfrZsrSsr)
        // The progress bar shows until the page finishes.
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, link)
        assertEquals(View.GONE, bar.visibility)
        val decor = activity.window.decorView
        // Clearing the flags and dispatching the change checks that the screen puts fullscreen
        // back.
        decor.systemUiVisibility = 0
        decor.dispatchSystemUiVisibilityChanged(0)
        assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        val client = shadowOf(web).webViewClient
        // The client is taken before leaving; a page that finishes after the screen is gone must
        // not throw, which is all this part checks.
        activity.onBackPressed() // the page finishes after this screen is left
        idle()
        client.onPageFinished(web, link)
    }

    @Test
    fun routesLinks() {
        open()
        // tel and mailto links start a dial or send intent carrying the same URI and leave the
        // loaded page as it was.
        for ((url, action) in listOf("tel:+15550100" to Intent.ACTION_DIAL, "mailto:a@b.example" to Intent.ACTION_SENDTO)) {
            route(url)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(action, started.action)
            assertEquals(Uri.parse(url), started.data)
            assertEquals(link, shadowOf(web).lastLoadedUrl)
        }
        route("https://promo.example/next")
        assertEquals("https://promo.example/next", shadowOf(web).lastLoadedUrl)
        // Other links load in the WebView with this extra header.
        assertEquals(mapOf("X-Requested-With" to "app-view"), shadowOf(web).lastAdditionalHttpHeaders)
    }

    @Test
    fun backStepsThroughHistoryThenLeaves() {
        open()
        shadowOf(web).pushEntryToHistory(link)
        shadowOf(web).pushEntryToHistory("https://promo.example/next")
        activity.onBackPressed()
        // With history present, Back steps the page back once and stays on the screen.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(R.id.txbBfrZsrMtg, where())
        activity.onBackPressed()
        // A second Back leaves for txbBfrLchMtg.
        assertEquals(R.id.txbBfrLchMtg, where())
    }

    @Test
    fun popupWindowClosedByBackOrByPage() {
        open()
        val holder = fragment.requireView() as ViewGroup
        for (closeByBack in listOf(true, false)) {
            val transport = web.WebViewTransport()
            val msg = Message.obtain(android.os.Handler(Looper.getMainLooper()), 0, transport)
            // The client hands a new WebView back through the message's transport, adds it to the
            // fragment's root view and hides the main page.
            assertTrue(shadowOf(web).webChromeClient.onCreateWindow(web, false, true, msg))
            val child = transport.webView
            assertNotNull(child)
            assertSame(holder, child.parent)
            assertEquals(View.GONE, web.visibility)
            // Either way of closing removes and destroys the popup and shows the main page again;
            // running both on one fragment also shows the first popup left nothing behind.
            if (closeByBack) activity.onBackPressed() else shadowOf(web).webChromeClient.onCloseWindow(child)
            assertNull(child.parent)
            assertTrue(shadowOf(child).wasDestroyCalled())
            assertEquals(View.VISIBLE, web.visibility)
            assertEquals(R.id.txbBfrZsrMtg, where())
        }
        activity.onBackPressed() // no popup and no history left: back leaves
        assertEquals(R.id.txbBfrLchMtg, where())
    }

    @Test
    fun backAfterWixsiteOrFlycricketLeadsToMenu() {
        // Pages on these two hosts make Back go to the menu even with history left; each URL gets
        // a fresh activity.
        for (url in listOf("https://a.wixsite.com/p", "https://b.flycricket.io/privacy.html")) {
            open()
            route(url)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            shadowOf(web).pushEntryToHistory(link)
            shadowOf(web).pushEntryToHistory(url)
            activity.onBackPressed()
            idle()
            assertEquals(R.id.txbBfrMhoMtg, where())
        }
    }

    @Test
    fun fileChooserDeliversPickedImageOrNothing() {
        open()
        var got: Array<Uri>? = null
        var calls = 0
        val callback = ValueCallback<Array<Uri>> { got = it; calls++ }
        val image = Uri.parse("content://media/images/7")
        for ((code, data) in listOf(Activity.RESULT_CANCELED to null, Activity.RESULT_CANCELED to Intent().setData(image),
                Activity.RESULT_OK to Intent().setData(image))) {
            assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val pick = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            assertEquals("image/*", pick.type)
            // Reset first, so a null afterwards proves the callback itself delivered null.
            got = arrayOf()
            // Cancelled results, with or without data, give null; only RESULT_OK hands over the
            // picked image.
            fragment.onActivityResult(100, code, data)
            assertArrayEquals(if (code == Activity.RESULT_OK) arrayOf(image) else null, got)
        }
        assertEquals(3, calls)
    }
}
