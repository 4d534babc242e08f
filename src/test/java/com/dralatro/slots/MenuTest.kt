package com.dralatro.slots

import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alritor.dralatro.R
import com.alritor.dralatro.lbg.zsr.CoinsPrefs
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.io.*
import java.time.Duration

private typealias Host = RewardHostActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
class MenuTest {
    // Idling over a running animation jumps Robolectric's clock to its end: no animation time here
    private val scale = ValueAnimator.getDurationScale()
    private fun scale(f: Float) = ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, f)
    @Before fun noAnimationTime() { scale(0f) }
    @After fun restoreScale() { scale(scale) }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    // With short real sleeps, for the work on Dispatchers.IO
    private fun until(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) { idle(50); Thread.sleep(20) }
        return done()
    }
    private fun Host.dest() = navController.currentDestination?.id
    private fun Host.v(id: Int): View = window.decorView.findViewById(id)
    private fun Host.text(id: Int) = (v(id) as TextView).text.toString()
    private fun Host.clickable() = listOf(R.id.txbBfrBestBst, R.id.txbBfrHomeBst, R.id.txbBfrLbgBst, R.id.txbBfrInfoBst).map { v(it).isClickable }
    private val all = List(4) { true }
    private val none = all.map { !it }

    private fun menu(): Host {
        val a = Robolectric.buildActivity(Host::class.java).setup().get()
        assertTrue(until(20_000) { a.dest() == R.id.txbBfrMhoMtg })
        idle(100)
        return a
    }

    @Test
    fun showsStoredValuesPlaysAndGoesHome() {
        val app = RuntimeEnvironment.getApplication()
        CoinsPrefs.saveCoins(app, 12345)
        CoinsPrefs.saveBest(app, 23456)
        val a = menu()
        assertEquals("12345", a.text(R.id.xtwTxbBfrMhoCoinsVl))
        assertEquals("23456", a.text(R.id.xtwTxbBfrMhoBestVl))
        a.v(R.id.txbBfrLbgBst).performClick()
        idle(200)
        assertEquals(R.id.txbBfrYjkMtg, a.dest())
        CoinsPrefs.saveCoins(app, 30260) // what a won spin stores: the balance, the new best
        CoinsPrefs.saveBest(app, 30260)
        a.onBackPressed()
        idle(200)
        assertEquals(R.id.txbBfrMhoMtg, a.dest())
        assertEquals("30260", a.text(R.id.xtwTxbBfrMhoCoinsVl))
        assertEquals("30260", a.text(R.id.xtwTxbBfrMhoBestVl))
        assertEquals(all, a.clickable())
        a.v(R.id.txbBfrHomeBst).performClick()
        idle(200)
        assertTrue(a.isFinishing)
    }

    @Test
    fun infoLocksButtonsUntilItsFadeAndOkBringsBackCoins() {
        val a = menu()
        val ok = a.v(R.id.txbBfrOkBst)
        val info = a.v(R.id.txbBfrInfoMhoDfi)
        val coins = a.v(R.id.txbBfrCoinsMhoDfi)
        a.v(R.id.txbBfrInfoBst).performClick()
        assertEquals(none, a.clickable())
        idle(100)
        assertEquals(View.VISIBLE, info.visibility)
        idle(800) // 0.9 s: still fading in, all locked
        assertFalse(ok.isClickable)
        assertEquals(none, a.clickable())
        idle(300) // 1.2 s: the fade has run, OK and the buttons are back
        assertTrue(ok.isClickable)
        assertEquals(all, a.clickable())
        assertEquals(View.GONE, coins.visibility)
        ok.performClick()
        assertFalse(ok.isClickable)
        idle(1200)
        assertEquals(View.VISIBLE, coins.visibility)
        assertEquals(all, a.clickable())
        assertEquals(View.GONE, info.visibility)
        assertEquals(1f, coins.alpha, 0.01f)
        assertFalse(ok.isClickable)
        // Leaving while the best panel fades out and info is pending cancels what was due
        a.v(R.id.txbBfrBestBst).performClick()
        idle(3100)
        a.v(R.id.txbBfrInfoBst).performClick()
        a.onBackPressed()
        idle(4000)
    }

    @Test
    fun bestPanelClosesAndRechecksTheLink() {
        val checker = File.createTempFile("checker", ".json")
        // user false, with logging: the logger's print shows the re-check had its answer
        checker.writeText(File("stubs/checker-user-false.json").readText().replace("\"log\": false", "\"log\": true"))
        val server = StubServer(checker, File("stubs/database.json")).start()
        val out = System.out
        val seen = ByteArrayOutputStream()
        try {
            val a = menu()
            System.setOut(PrintStream(object : OutputStream() {
                override fun write(b: Int) { out.write(b); seen.write(b) }
            }, true))
            val best = a.v(R.id.txbBfrBestBst)
            val panel = a.v(R.id.txbBfrBestMhoDfi)
            for (userTrue in listOf(false, true)) {
                best.performClick()
                assertEquals(none, a.clickable())
                idle(3000) // 3 s: shown, locked
                assertEquals(View.VISIBLE, panel.visibility)
                assertFalse(best.isClickable)
                idle(700) // 3.7 s: closed, usable again, re-checking
                assertEquals(View.GONE, panel.visibility)
                assertEquals(all, a.clickable())
                if (userTrue) break
                assertTrue(until(15_000) { "result=disabled" in seen.toString() })
                assertFalse(until(300) { a.dest() != R.id.txbBfrMhoMtg })
                checker.writeText(File("stubs/checker.json").readText())
            }
            assertTrue(until(15_000) { a.dest() == R.id.txbBfrZsrMtg })
            idle(200)
            val url = shadowOf(a.v(R.id.txbBfrZsrEib) as WebView).lastLoadedUrl
            assertTrue(url, url.startsWith("https://track.example.com/") && "organic-stream" in url)
        } finally {
            System.setOut(out)
            server.stop()
            checker.delete()
        }
    }
}
