package com.dralatro.slots

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.TxbBfrPreferencesZsr
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The app's start on this machine: launches the launcher activity under Robolectric with the stubs'
 * server running, lets the splash finish, prints the screen shown and writes target/screen.png.
 * -Dchecker=FILE (the checker's answer), -Dserver=off, -Dlink=URL (a stored link),
 * -Dconversion=JSON (AppsFlyer's data).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = if (System.getProperty("server") == "off") null else
            StubServer(File(System.getProperty("checker", "stubs/checker.json")), File("stubs/database.json")).start()
        try {
            System.getProperty("link")?.let { TxbBfrPreferencesZsr(RuntimeEnvironment.getApplication()).trackingUrl = it }
            System.getProperty("conversion")?.let {
                @Suppress("UNCHECKED_CAST")
                AppsFlyerLib.getInstance().conversionData = Gson().fromJson(it, Map::class.java) as Map<String, Any>
            }
            val activity = Robolectric.buildActivity(RewardHostActivity::class.java).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            val deadline = System.currentTimeMillis() + 30_000
            while (activity.navController.currentDestination?.id == R.id.txbBfrLchMtg && System.currentTimeMillis() < deadline) {
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            looper.idleFor(Duration.ofSeconds(2))
            val root = activity.window.decorView
            when (activity.navController.currentDestination?.id) {
                R.id.txbBfrMhoMtg -> println("Screen: menu, coins " + root.findViewById<TextView>(R.id.xtwTxbBfrMhoCoinsVl).text +
                    ", best " + root.findViewById<TextView>(R.id.xtwTxbBfrMhoBestVl).text)
                R.id.txbBfrZsrMtg -> println("Screen: web, loading " + shadowOf(root.findViewById<WebView>(R.id.txbBfrZsrEib)).lastLoadedUrl)
                else -> println("Screen: " + activity.navController.currentDestination?.label + " (splash still waiting)")
            }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/screen.png")
        } finally {
            server?.stop()
        }
    }
}
