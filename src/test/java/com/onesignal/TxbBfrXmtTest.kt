/*
 * Checks that the app keeps the OneSignal player id it is told about and that attribution sends
 * that id on to the checker. A subscription change is pushed through OneSignal's own observer.
 * resolveTrackingUrl() then runs against StubServer while standard output is captured, because the
 * stub logger prints each query it receives.
 */
package com.onesignal

import com.alritor.dralatro.attribution.AttributionLogic
import com.alritor.dralatro.xmt.TxbBfrXmt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

// In OneSignal's package, to hand the app's observer a subscription as OneSignal itself would
@RunWith(RobolectricTestRunner::class)
class TxbBfrXmtTest {
    @Test
    fun startStoresThePushIdThatTheCheckersQueryCarries() {
        val app = RuntimeEnvironment.getApplication() as TxbBfrXmt
        assertTrue(app.startTime in 1..System.currentTimeMillis())
        assertEquals(null, app.preferences.oneSignalPlayerId)

        // The new state carries the user id that the app stores once the main looper runs.
        val to = OSSubscriptionState(false, true).apply { setUserId("player-1"); setPushToken("token") }
        OneSignal.getSubscriptionStateChangesObserver().notifyChange(OSSubscriptionStateChanges(OSSubscriptionState(true, true), to))
        ShadowLooper.idleMainLooper()
        assertEquals("player-1", app.preferences.oneSignalPlayerId)

        val server = StubServer(File("stubs/checker.json"), File("stubs/database.json")).start()
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true))
        try {
            runBlocking(Dispatchers.IO) { AttributionLogic(app, app.preferences).resolveTrackingUrl() }
        } finally {
            System.setOut(stdout)
            server.stop()
        }
        // The logger's printed query must contain the stored id.
        assertTrue(out.toString(), out.toString().contains("onesignal_player_id=player-1"))
    }
}
