package com.alritor.dralatro.attribution

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.alritor.dralatro.R
import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TxbBfrConfig
import com.alritor.dralatro.ndl.fgt.TxbBfrMediaSourceFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrMediaSourceFgt.Param
import com.alritor.dralatro.ndl.fgt.TxbBfrMediaSourceFgt.Split
import com.alritor.dralatro.ndl.fgt.TxbBfrResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrYbsFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrYbsFgt.TxbBfrYbsAap
import com.alritor.dralatro.ndl.fgt.TxbBfrOrganic
import com.appsflyer.AppsFlyerLib
import com.dralatro.slots.RewardHostActivity
import com.facebook.applinks.AppLinkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AttributionLogicTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = TxbBfrPreferencesZsr(app)
    private val logic = AttributionLogic(app, prefs)
    private val campaign = Param("stream_id", "campaign", Split("_", 0))
    private val facebookAds = TxbBfrMediaSourceFgt(
        "Facebook Ads", campaign, listOf(Param("sub1", "campaign", Split("_", 1)), Param("sub2", "adset"), Param("sub3", "ad"))
    )

    private fun <T> withChecker(json: String, block: () -> T): T {
        val file = File.createTempFile("checker", ".json").apply { writeText(json) }
        val server = StubServer(file, File("stubs/database.json")).start()
        try {
            return block()
        } finally {
            server.stop()
        }
    }

    private fun config(model: String, organic: TxbBfrOrganic = TxbBfrOrganic(false)) =
        TxbBfrConfig(true, "track.example.com", "1", model, false, listOf(facebookAds), organic)

    @Test
    fun splashOpensTheCheckersOrganicLinkAndStoresIt() = withChecker(File("stubs/checker.json").readText()) {
        val activity = Robolectric.buildActivity(RewardHostActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (activity.navController.currentDestination?.id != R.id.txbBfrZsrMtg && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val link = "https://track.example.com/?stream_id=organic-stream&media_source=organic"
        assertEquals(link, shadowOf(activity.findViewById<WebView>(R.id.txbBfrZsrEib)).lastLoadedUrl)
        assertEquals(link, prefs.trackingUrl)
    }

    @Test
    fun resolveEndsDisabledOnUserFalseOrCheckerDown() {
        assertEquals(TXB_BFR_DISABLED, runBlocking(Dispatchers.IO) { logic.resolveTrackingUrl() })
        withChecker(File("stubs/checker-user-false.json").readText()) {
            assertEquals(TXB_BFR_DISABLED, runBlocking(Dispatchers.IO) { logic.resolveTrackingUrl() })
        }
        assertEquals(null, prefs.trackingUrl)
    }

    @Test
    fun fetchIpqIdAsksTheServiceForAFreshIdAndGivesNoneWhenUnreachable() {
        assertEquals(TXB_BFR_NONE, runBlocking(Dispatchers.IO) { logic.fetchIpqId() })
        val ids = withChecker(File("stubs/checker.json").readText()) {
            List(2) { runBlocking(Dispatchers.IO) { logic.fetchIpqId() } }
        }
        assertTrue(ids.none { it == TXB_BFR_NONE || it == TXB_BFR_IPQ_KEY } && ids[0] != ids[1])
    }

    @Test
    fun namingModelCutsTheStreamIdFromTheCampaign() = withChecker(File("stubs/checker.json").readText()) {
        val organic = AppsFlyerLib.getInstance().conversionData
        AppsFlyerLib.getInstance().conversionData =
            mapOf("af_status" to "Non-organic", "media_source" to "Facebook Ads", "campaign" to "s42_summer")
        try {
            val link = runBlocking(Dispatchers.IO) { logic.resolveTrackingUrl() }
            assertEquals("https://track.example.com/?stream_id=s42&media_source=Facebook%20Ads&sub1=summer", link)
        } finally {
            AppsFlyerLib.getInstance().conversionData = organic
        }
    }

    @Test
    fun processConversionDataMatchesTheMediaSourceAndCutsItsParams() {
        val data = mapOf("media_source" to "Facebook Ads", "campaign" to "s42_summer", "adset" to "a_b")
        assertEquals(
            TxbBfrResultFgt.Success(TxbBfrYbsFgt("s42", "Facebook Ads", listOf(
                TxbBfrYbsAap("sub1", "summer"), TxbBfrYbsAap("sub2", "a_b"), TxbBfrYbsAap("sub3", null)))),
            logic.processConversionData(data, listOf(TxbBfrMediaSourceFgt("Google", campaign), facebookAds))
        )
        assertTrue(logic.processConversionData(data - "media_source", listOf(facebookAds)) is TxbBfrResultFgt.Error)
        val farPosition = TxbBfrMediaSourceFgt("Facebook Ads", Param("stream_id", "campaign", Split("_", 5)))
        assertTrue(logic.processConversionData(data, listOf(farPosition)) is TxbBfrResultFgt.Error)
    }

    @Test
    fun trafficModelPicksTheSourceAndOrganicDecidesWithout() = runBlocking {
        val paid = mapOf("media_source" to "Facebook Ads", "campaign" to "s42_summer")
        val fromCampaign = TxbBfrYbsFgt("s42", "Facebook Ads", listOf(
            TxbBfrYbsAap("sub1", "summer"), TxbBfrYbsAap("sub2", null), TxbBfrYbsAap("sub3", null)))
        assertEquals(fromCampaign, logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_NAMING), paid))
        assertEquals(fromCampaign, logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_MIXED), paid))
        assertEquals(NotFound, logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_DEEPLINK), paid))
        AppLinkData.deferredTargetUri = Uri.parse("app://open?key=s7&sub1=x")
        try {
            val deferred = TxbBfrYbsFgt("s7", "facebook", listOf(TxbBfrYbsAap("sub1", "x")))
            assertEquals(deferred, logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_DEEPLINK), paid))
            assertEquals(deferred, logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_MIXED), paid))
        } finally {
            AppLinkData.deferredTargetUri = null
        }
        val organic = TxbBfrOrganic(true, "org-1", "organic", listOf(Param("sub1", "af_status")))
        assertEquals(
            TxbBfrYbsFgt("org-1", "organic", listOf(TxbBfrYbsAap("sub1", "Organic"))),
            logic.chooseResult(config(TXB_BFR_TRAFFIC_MODEL_NAMING, organic), mapOf("af_status" to "Organic"))
        )
    }
}
