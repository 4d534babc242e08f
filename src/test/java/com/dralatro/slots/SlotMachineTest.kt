/*
 * Robolectric tests of the slot screen reached from the menu's Play button: its bet buttons, its
 * twelve reels and the coins kept in CoinsPrefs. Each test builds RewardHostActivity, waits for
 * the menu and opens the fragment, then works its buttons or moves the reels itself through
 * drive(), which skips Spin and so takes no stake. Reel moves are watched in two ways: by swapping
 * each reel's motion listener and by counting the animators on its image. Time passes only through
 * idle(), so a check made before idling sees the state right after a click.
 */
package com.dralatro.slots

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alritor.dralatro.R
import com.alritor.dralatro.lbg.zsr.TxbBfrBst
import com.alritor.dralatro.lbg.zsr.CoinsPrefs
import com.alritor.dralatro.lbg.zsr.ReelMotionListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlotMachineTest {
    lateinit var a: RewardHostActivity
    lateinit var f: SlotMachineFragment
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    fun v(id: Int): View = f.requireView().findViewById(id)
    fun t(id: Int) = (v(id) as TextView).text.toString()
    fun click(id: Int) { v(id).performClick(); idle(60) }
    val coins get() = CoinsPrefs.loadCoins(app())
    val best get() = CoinsPrefs.loadBest(app())
    val dest get() = a.navController.currentDestination?.id
    val reels get() = (1..12).map { v(R.id::class.java.getField("txbBfrBst$it").getInt(null)) as TxbBfrBst }
    val bet get() = t(R.id.xtwTxbBfrYjkBetVl)
    val PLUS = R.id.txbBfrPlusBst; val MINUS = R.id.txbBfrMinusBst; val MAX = R.id.txbBfrMaxBetBst; val SPIN = R.id.txbBfrSpinBst
    val HOME = R.id.txbBfrHomeBst; val COINS = R.id.xtwTxbBfrYjkCoinsVl; val WIN = R.id.xtwTxbBfrYjkWinVl
    /**
     * True when all five buttons are unclickable, false when all are clickable, null when they
     * differ; for example, only Spin locked maps to [false, false, false, true, false], which
     * distinct cuts to two values, so the result is null.
     */
    fun locked() = listOf(MINUS, PLUS, MAX, SPIN, HOME).map { !v(it).isClickable }.distinct().singleOrNull()
    fun listen(r: TxbBfrBst, on: (Int, Int) -> Unit) { r.motionListener = object : ReelMotionListener { override fun onMotionEnded(e: Int, to: Int) = on(e, to) } }

    // One animator of the incoming image per step; records the reel's tag at its first frame
    fun steps(r: TxbBfrBst) = mutableListOf<Any?>().also { l ->
        val seen = HashSet<Any>()
        // The listener sits on the view's single ViewPropertyAnimator, so it also sees steps the
        // reel starts later through it; the set stops one animator from being counted on every
        // frame.
        r.findViewById<View>(R.id.flgTxbBfrBst).animate().setUpdateListener { if (seen.add(it)) l += r.tag }
    }

    fun open() { // menu, then its Play
        a = buildActivity(RewardHostActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 30_000
        // Polls for up to 30 s of wall time until the menu is the destination, sleeping briefly so
        // work off the main thread can progress.
        while (dest != R.id.txbBfrMhoMtg && System.currentTimeMillis() < end) { idle(100); Thread.sleep(20) }
        a.findViewById<View>(R.id.txbBfrLbgBst).performClick(); idle(200)
        f = a.supportFragmentManager.findFragmentById(R.id.txbBfrHostMtg)!!
            .childFragmentManager.primaryNavigationFragment as SlotMachineFragment
    }

    // Sets the reels' symbols (one step, one report each); the twelfth report evaluates
    fun drive(vararg s: Pair<Int, Int>) {
        // For example, drive(1 to 4) gives four 1s and then eight 4s; 4 lies outside the symbols 0
        // to 3 that the payout formula counts.
        val sy = s.flatMap { (k, n) -> List(n) { k } }.let { it + List(12 - it.size) { 4 } }
        reels.forEachIndexed { i, r -> r.animateToValue(sy[i], 0) }
        idle(500)
    }

    @Test
    fun playSpinsPaysStoresShowsAdAndGoesHome() {
        open()
        click(MINUS); click(PLUS)
        val ad = SlotMachineFragment::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(f) as InterstitialAd
        val o = ad.adListener!!
        var shown = 0
        ad.adListener = object : AdListener() { override fun onAdClosed() { shown++; o.onAdClosed() } }
        val reports = mutableListOf<List<Any>>()
        val steps = reels.map { steps(it) }
        // Each report records the reel index, end value, target and whether Spin was clickable,
        // then goes on to the fragment so play continues.
        reels.forEachIndexed { i, r -> listen(r) { e, to -> reports += listOf(i, e, to, v(SPIN).isClickable); f.onMotionEnded(e, to) } }
        v(SPIN).performClick()
        // Checked before idling: the 100 stake is already taken from 10000, stored and shown, and
        // every button is locked.
        assertEquals(listOf("100", 9900, "9900", true), listOf(bet, coins, t(COINS), locked()))
        idle(4000)
        val tags = reels.map { it.tag as Int }
        assertEquals(12, reports.map { it[0] }.toSet().size)
        reports.forEach { (i, e, to, open) ->
            i as Int
            // Reel i targets 20 + (i mod 4)·10, so reel index 5 gets 30; its end value is its
            // final tag, Spin is still locked, and 31 steps ran.
            assertEquals(listOf(20 + i % 4 * 10, tags[i], false, to as Int + 1), listOf(to, e, open, steps[i].size))
        }
        // The largest count of any one symbol from 0 to 3 picks the multiplier on the 100 stake;
        // eight of one symbol gives 5 × 100 = 500, and three or fewer pay nothing.
        val win = (100 * when ((0..3).maxOf { s -> tags.count { it == s } }) { in 0..3 -> 0f; 4 -> 1f; 5 -> 1.3f; 6 -> 1.8f; 7 -> 3f; 8 -> 5f; 9 -> 7f; else -> 10f }).toInt()
        assertEquals(listOf("$win", 9900 + win, maxOf(10000, 9900 + win), "${9900 + win}", "0", false),
            listOf(t(WIN), coins, best, t(COINS), bet, locked()))
        repeat(5) {
            assertEquals(0, shown)
            click(PLUS); v(SPIN).performClick(); idle(4000)
        }
        // Six spins of twelve reports give 72; the ad was shown once, after the sixth spin, and is
        // loaded again.
        assertEquals(listOf(72, 1, true), listOf(reports.size, shown, ad.isLoaded))
        v(HOME).performClick()
        assertEquals(listOf(R.id.txbBfrYjkMtg, false), listOf(dest, v(HOME).isClickable))
        idle(200)
        assertEquals(listOf(R.id.txbBfrMhoMtg, "$coins", "$best"),
            listOf(dest) + listOf(R.id.xtwTxbBfrMhoCoinsVl, R.id.xtwTxbBfrMhoBestVl).map { a.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun payoutTableEdges() {
        open()
        click(MINUS)
        // Each case raises a zero bet to 100 and drives the reels, and its (symbol, count) list is
        // the failure message; four 2s plus four 3s still pay 100 once, and twelve of one symbol
        // get the top rate, 1000.
        for ((win, s) in listOf(0 to arrayOf(), 0 to arrayOf(0 to 3, 1 to 3, 2 to 3, 3 to 3), 100 to arrayOf(1 to 4),
                100 to arrayOf(2 to 4, 3 to 4), 130 to arrayOf(3 to 5), 180 to arrayOf(0 to 6, 1 to 6), 300 to arrayOf(2 to 7),
                500 to arrayOf(1 to 8), 700 to arrayOf(0 to 9), 1000 to arrayOf(3 to 10), 1000 to arrayOf(0 to 12))) {
            click(PLUS)
            val c = coins; val b = best
            drive(*s)
            assertEquals(s.toList().toString(), listOf("$win", c + win, maxOf(b, c + win), "${c + win}", "0", false),
                listOf(t(WIN), coins, best, t(COINS), bet, locked()))
        }
    }

    @Test
    fun betRulesAndMaxBetLoss() {
        CoinsPrefs.saveCoins(app(), 250)
        open()
        assertEquals("100", bet)
        // Minus stops at 0, Spin with a 0 bet changes nothing, Plus climbs by 100 to the 250
        // balance, Minus takes off 100 and Max sets the whole balance.
        assertEquals(listOf("0", "0", "0", "100", "200", "250", "250", "250", "150", "250"),
            listOf(MINUS, MINUS, SPIN, PLUS, PLUS, PLUS, PLUS, PLUS, MINUS, MAX).map { click(it); bet })
        assertEquals(listOf(250, null, false), listOf(coins, reels[0].tag, locked()))
        click(PLUS); drive()
        assertEquals(listOf(250, false), listOf(coins, locked()))
        // A losing drive after Max empties the balance, and with nothing left every button stays
        // locked.
        click(MAX); drive()
        assertEquals(listOf(0, "0", true), listOf(coins, t(COINS), locked()))
        open() // again with nothing left: the bet starts at the balance, and spin is refused
        click(SPIN)
        assertEquals(listOf("0", 0), listOf(bet, coins))
    }

    @Test
    fun reelRunsEachStepThenReportsOnce() {
        val r = TxbBfrBst(app())
        buildActivity(Activity::class.java).setup().get().setContentView(r)
        val reports = mutableListOf<Int>()
        val steps = steps(r)
        listen(r) { e, to -> reports += listOf(e, to, steps.size) }
        r.animateToValue(3, 7)
        idle(1000)
        // Eight steps for target 7; the tags seen at each first frame are null before any step and
        // then 0 to 4, wrapping to 0 and 1.
        assertEquals(listOf(null, 0, 1, 2, 3, 4, 0, 1), steps)
        // There is a single report, (3, 7), made after all eight steps, and tag 3 shows image 4.
        assertEquals(listOf(3, 7, 8, 3, R.drawable.img_txb_bfr_bst_4),
            reports + r.tag + shadowOf(r.findViewById<ImageView>(R.id.crtTxbBfrBst).drawable).createdFromResId)
        r.animateToValue(6, 2) // shown and reported as 6 mod 5
        idle(1000)
        assertEquals(listOf(3, 0, 1), steps.drop(8))
        assertEquals(listOf(3, 7, 8, 1, 2, 11, 1, R.drawable.img_txb_bfr_bst_2),
            reports + r.tag + shadowOf(r.findViewById<ImageView>(R.id.crtTxbBfrBst).drawable).createdFromResId)
    }
}
