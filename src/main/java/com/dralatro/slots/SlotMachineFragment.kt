/*
 * Runs a twelve-reel slot game on a landscape, fullscreen screen, with the coin balance and best
 * score kept through CoinsPrefs and an interstitial ad offered on every sixth evaluated spin. A
 * spin starts in onSpinClick, which needs a bet of at least 100. It locks the buttons and has
 * randomizeReels take the bet from the stored balance and send every reel to a random value. Each
 * reel reports back through onMotionEnded, and the twelfth report calls spin, which reads the
 * values from the reel tags, pays out by how often the most frequent of symbols 0 to 3 appears,
 * saves the balance and unlocks the buttons. Every button press shrinks its view and restores it
 * 50 ms later through a runnable posted on the shared main-thread handler.
 */
package com.dralatro.slots

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.hostActivity
import com.alritor.dralatro.lbg.zsr.CoinsPrefs
import com.alritor.dralatro.lbg.zsr.ReelMotionListener
import com.alritor.dralatro.lbg.zsr.TxbBfrBst as SlotReelView
import com.alritor.dralatro.lbg.zsr.TxbBfrBst.Companion.TXB_BFR_IMAGE_COUNT
import kotlin.random.Random

/**
 * Acts as the ReelMotionListener of all twelve reels, so the end of each reel animation feeds back
 * into this fragment's spin evaluation.
 */
class SlotMachineFragment : Fragment(R.layout.mtg_txb_bfr_yjk), ReelMotionListener {

    /**
     * Created by loadInterstitialAd and shown by showAdIfDue; it is null until onViewCreated runs,
     * which showAdIfDue allows for through ?.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Evaluated spins since the ad check last reached its threshold; reset to 0 once it reaches 6.
     */
    private var spinCount = 0
    private var betAmount = 0
    private var bestCoins = 0
    /**
     * The 10000 lives only in memory; onResume replaces it with the value from CoinsPrefs before
     * the player can spin.
     */
    private var coinsBalance = 10000
    /**
     * Main-looper handler shared by the button press animations, so a press can cancel the still
     * pending restore of the previous press on the same button.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Number of reels that have reported the end of their motion in the current spin.
     */
    private var spinEndCount = 0
    /**
     * The five press runnables are assigned in setupListeners; reading one before that throws,
     * because they are lateinit.
     */
    private lateinit var minusPressRunnable: Runnable
    private lateinit var maxBetPressRunnable: Runnable
    private lateinit var spinPressRunnable: Runnable
    private lateinit var homePressRunnable: Runnable
    private lateinit var plusPressRunnable: Runnable
    /**
     * 1 when the current bet came from the max bet button, 0 otherwise; minus and plus presses and
     * a winning spin clear it, and a losing spin with it set empties the balance.
     */
    private var maxBetActive = 0

    /**
     * Reapplies the immersive, hidden navigation flags each time the fragment resumes, and reloads
     * the balance and best score so the coins display matches what CoinsPrefs holds.
     */
    override fun onResume() {
        super.onResume()
        hostActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        coinsBalance = CoinsPrefs.loadCoins(hostActivity)
        bestCoins = CoinsPrefs.loadBest(hostActivity)
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
             coinsBalance.toString()
    }

    /**
     * Builds the press-restore runnables, sets the starting bet, registers this fragment with
     * every reel and unlocks the buttons. Example: with 250 coins stored the bet starts at 100;
     * with 60 stored it starts at 60.
     */
    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        // Restores the minus button to full size; onMinusClick posts it 50 ms after shrinking the
        // button. The other four press runnables below follow the same pattern for their own
        // buttons.
        minusPressRunnable = Runnable {
            requireView().findViewById<ImageView>(R.id.txbBfrMinusBst).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .start()
        }
        bestCoins = CoinsPrefs.loadBest(hostActivity)
        // The bet starts at 100, the minimum onSpinClick accepts, or at a smaller balance.
        betAmount = minOf(100, CoinsPrefs.loadCoins(hostActivity))
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text = betAmount.toString()

        maxBetPressRunnable = Runnable {
            requireView().findViewById<TextView>(R.id.txbBfrMaxBetBst).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .start()
        }
        homePressRunnable = Runnable {
            requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .start()
        }

        plusPressRunnable = Runnable {
            requireView().findViewById<ImageView>(R.id.txbBfrPlusBst).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .start()
        }

        // Every reel reports to onMotionEnded, which counts the reports to know when a spin has
        // fully stopped; a reel left unregistered would keep the count short, so spin would not
        // run.
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst1).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst2).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst3).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst4).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst5).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst6).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst7).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst8).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst9).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst10).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst11).motionListener = this
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst12).motionListener = this

        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
             CoinsPrefs.loadCoins(hostActivity).toString()

        // Leaves all five buttons clickable for the first spin; they stay so until onSpinClick
        // locks them.
        enableButtons()

        spinPressRunnable = Runnable {
            requireView().findViewById<TextView>(R.id.txbBfrSpinBst).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(50)
                .start()
        }
    }

    // Evaluates the spin once all twelve reels have reported the end of their motion
    override fun onMotionEnded(endValue: Int, toValue: Int) {
        // The first eleven reports are only counted: after eleven calls spinEndCount is 11, so the
        // twelfth call takes the else branch, resets the count to 0 for the next spin and calls
        // spin.
        if (spinEndCount < 11) {
            spinEndCount++
        } else {
            requireView().findViewById<TextView>(R.id.txbBfrSpinBst).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.txbBfrSpinBst).animate()
            spinEndCount = 0
            spin()
        }
    }

    /**
     * Cancels any pending restore from an earlier tap before shrinking the button to 90 percent
     * and scheduling a new restore, so an older restore cannot land in the middle of this press.
     * The bet then drops by 100 unless it is already 0 or less: 300 becomes 200, and 0 stays 0.
     */
    private fun onMinusClick() {
        handler.removeCallbacks(minusPressRunnable)
        requireView().findViewById<ImageView>(R.id.txbBfrMinusBst).animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(50)
            .start()
        handler.postDelayed(minusPressRunnable, 50)

        if (betAmount <= 0) betAmount = 0 else betAmount -= 100
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text =
             betAmount.toString()
        maxBetActive = 0
    }

    /**
     * Creates the interstitial and requests its first ad; when a shown ad is closed, the listener
     * requests the next one on the same instance, so an ad can be ready the next time showAdIfDue
     * fires.
     */
    @SuppressLint("MissingPermission")
    private fun loadInterstitialAd() {
        interstitialAd = InterstitialAd(hostActivity).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    interstitialAd!!.loadAd(AdRequest.Builder().build())
                }
            }
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Fires on every sixth call from spin: spinCount goes back to 0 when it reaches 6 whether or
     * not an ad is loaded, so a due ad that is not ready is skipped until six more spins have
     * passed.
     */
    private fun showAdIfDue() {
        if (spinCount >= 6) {
            spinCount = 0
            interstitialAd?.let { ad ->
                if (ad.isLoaded) {
                    ad.show()
                }
            }
        }
    }

    /**
     * Sends each reel to a random value from 0 up to TXB_BFR_IMAGE_COUNT minus 1, with the second
     * argument cycling 20, 30, 40, 50 across the reels. The stake is taken here, at the start of
     * the spin, so spin only adds the win. Example: 1000 stored coins and a bet of 300 leave 700,
     * which is shown and saved while the win display goes back to 0.
     */
    private fun randomizeReels() {
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst1).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 20)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst2).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 30)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst3).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 40)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst4).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 50)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst5).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 20)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst6).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 30)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst7).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 40)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst8).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 50)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst9).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 20)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst10).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 30)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst11).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 40)
        requireView().findViewById<SlotReelView>(R.id.txbBfrBst12).animateToValue(Random.nextInt(TXB_BFR_IMAGE_COUNT), 50)
        coinsBalance = CoinsPrefs.loadCoins(hostActivity) - betAmount
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
             coinsBalance.toString()
        CoinsPrefs.saveCoins(hostActivity, coinsBalance)
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkWinVl).text = "0"
    }

    /**
     * Locks all five buttons while the reels move or when the balance is gone; spin calls
     * enableButtons first and then locks them again where needed.
     */
    private fun disableButtons() {
        requireView().findViewById<ImageView>(R.id.txbBfrMinusBst).isClickable = false
        requireView().findViewById<TextView>(R.id.txbBfrMaxBetBst).isClickable = false
        requireView().findViewById<TextView>(R.id.txbBfrSpinBst).isClickable = false
        requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).isClickable = false
        requireView().findViewById<ImageView>(R.id.txbBfrPlusBst).isClickable = false
    }

    private fun enableButtons() {
        requireView().findViewById<ImageView>(R.id.txbBfrMinusBst).isClickable = true
        requireView().findViewById<TextView>(R.id.txbBfrMaxBetBst).isClickable = true
        requireView().findViewById<TextView>(R.id.txbBfrSpinBst).isClickable = true
        requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).isClickable = true
        requireView().findViewById<ImageView>(R.id.txbBfrPlusBst).isClickable = true
    }

    /**
     * Maps a 0-based position to its reel view in the same order as the vals array in spin; 0 to
     * 10 pick reels 1 to 11, and any other index, not only 11, gives reel 12.
     */
    private fun getReel(index: Int): SlotReelView = when (index) {
        0 -> requireView().findViewById(R.id.txbBfrBst1)
        1 -> requireView().findViewById(R.id.txbBfrBst2)
        2 -> requireView().findViewById(R.id.txbBfrBst3)
        3 -> requireView().findViewById(R.id.txbBfrBst4)
        4 -> requireView().findViewById(R.id.txbBfrBst5)
        5 -> requireView().findViewById(R.id.txbBfrBst6)
        6 -> requireView().findViewById(R.id.txbBfrBst7)
        7 -> requireView().findViewById(R.id.txbBfrBst8)
        8 -> requireView().findViewById(R.id.txbBfrBst9)
        9 -> requireView().findViewById(R.id.txbBfrBst10)
        10 -> requireView().findViewById(R.id.txbBfrBst11)
        else -> requireView().findViewById(R.id.txbBfrBst12)
    }

    /**
     * Evaluates a finished spin: it unlocks the buttons, counts the spin toward the ad and reads
     * each reel's value from its tag. Each tag's text must parse as an integer, because it goes
     * through toInt.
     */
    @SuppressLint("SetTextI18n")
    private fun spin() {
        enableButtons()
        spinCount++
        showAdIfDue()

        val vals = intArrayOf(
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst1).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst2).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst3).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst4).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst5).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst6).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst7).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst8).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst9).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst10).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst11).tag.toString().toInt(),
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst12).tag.toString().toInt()
        )

        // Only symbols 0..3 are counted; the most frequent one wins
        val counts = IntArray(4)
        // Values outside 0..3, including the 4 that a random start value can give, are left out of
        // the count. If no reel shows 0..3, every count is 0 and maxCount is 0.
        vals.forEach { v -> if (v in 0..3) counts[v]++ }
        val maxCount = counts.maxOrNull() ?: 0
        // The first index holding the highest count wins, so ties go to the lower symbol: counts
        // 3, 5, 4, 0 pick symbol 1, and counts 2, 5, 5, 0 also pick symbol 1. With every count 0
        // this gives symbol 0.
        val mostFrequent = counts.indexOfFirst { it == maxCount }

        // Reels showing the winning symbol turn six full rotations, 2160 degrees, over 3002 ms.
        vals.forEachIndexed { index, v ->
            if (v == mostFrequent) getReel(index).animate().rotation(360f * 6f).setDuration(3002).start()
        }
        // Turns the match count into a payout factor: three or fewer pay nothing, four return the
        // bet, and ten or more pay ten times. For example, five matches on a bet of 300 pay 1.3
        // times 300, which is 390.
        val multiplier = when {
            maxCount <= 3 -> 0f
            maxCount == 4 -> 1.0f
            maxCount == 5 -> 1.3f
            maxCount == 6 -> 1.8f
            maxCount == 7 -> 3f
            maxCount == 8 -> 5f
            maxCount == 9 -> 7f
            else -> 10f
        }



        // A losing spin keeps the balance that randomizeReels already reduced, except after a max
        // bet, where the balance becomes 0 and the buttons stay locked. The bet goes back to 0, so
        // the next spin needs the bet raised to at least 100 first.
        if (multiplier == 0f) {
            if (maxBetActive == 1) {
                coinsBalance = 0
                disableButtons()
            }
            CoinsPrefs.saveCoins(hostActivity, coinsBalance)
            // With nothing left the buttons are locked again, since enableButtons at the start of
            // spin had opened them.
            if (coinsBalance < 1) {
                disableButtons()
            }

            betAmount = 0
            requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text =
                 betAmount.toString()
            requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
                 coinsBalance.toString()
            requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkWinVl).text = "0"
        } else {
            // A win clears the max bet flag, so a max bet that pays out keeps its winnings.
            maxBetActive = 0

            // The payout uses the bet shown on screen rather than betAmount; every handler that
            // changes betAmount writes the same value to this view.
            val betVal =
                requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text.toString().toInt()
            val winAmount = (multiplier * betVal.toFloat()).toInt()
            requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkWinVl).text = winAmount.toString()
            // The win is added to the stored balance that randomizeReels already reduced: 700
            // stored plus a win of 390 gives 1090.
            coinsBalance = CoinsPrefs.loadCoins(hostActivity) + winAmount
            // Only a balance of 0 or less takes this branch; it locks the buttons, shows and saves
            // the balance and leaves the bet unchanged.
            if (coinsBalance < 1) {
                disableButtons()
                requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
                     coinsBalance.toString()
                CoinsPrefs.saveCoins(hostActivity, coinsBalance)
            } else {
                CoinsPrefs.saveCoins(hostActivity, coinsBalance)
                // The best score is raised to the just-saved balance when the balance is higher,
                // so this step can only increase it.
                if (CoinsPrefs.loadBest(hostActivity) < CoinsPrefs.loadCoins(hostActivity)) {
                    CoinsPrefs.saveBest(hostActivity, CoinsPrefs.loadCoins(hostActivity))
                }

                requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text =
                     coinsBalance.toString()
                // As after a loss, the bet goes back to 0 after a win.
                betAmount = 0
                requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text =
                     betAmount.toString()
            }
        }
    }

    /**
     * Plays the press animation on every tap, but only starts a spin when the bet is at least 100.
     */
    private fun onSpinClick() {
        handler.removeCallbacks(spinPressRunnable)
        requireView().findViewById<TextView>(R.id.txbBfrSpinBst).animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(50)
            .start()
        handler.postDelayed(spinPressRunnable, 50)

        if (betAmount >= 100) {
            // Locking the buttons first keeps the bet from changing while the reels move; spin
            // unlocks them after the twelfth reel stops.
            disableButtons()
            randomizeReels()
            // Rotation animations move toward an absolute angle, so a reel left at 2160 degrees by
            // the last win highlight would not turn again; these zero-length animations put every
            // reel back to 0 at once.
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst1).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst2).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst3).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst4).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst5).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst6).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst7).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst8).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst9).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst10).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst11).animate().rotation(0f).setDuration(0).start()
            requireView().findViewById<SlotReelView>(R.id.txbBfrBst12).animate().rotation(0f).setDuration(0).start()
        }
    }

    /**
     * Raises the bet by 100, capped at the stored balance. Example with 250 stored: 100 becomes
     * 200, and then 300 would pass 250, so the bet becomes 250.
     */
    private fun onPlusClick() {
        handler.removeCallbacks(plusPressRunnable)
        requireView().findViewById<ImageView>(R.id.txbBfrPlusBst).animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(50)
            .start()
        handler.postDelayed(plusPressRunnable, 50)

        maxBetActive = 0
        // Once adding 100 would reach or pass the stored balance, the press sets the bet to that
        // balance instead.
        if (betAmount + 100 >= CoinsPrefs.loadCoins(hostActivity)) betAmount =
            CoinsPrefs.loadCoins(hostActivity) else betAmount += 100
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text =
             betAmount.toString()
    }

    /**
     * Sets the bet to the whole balance as shown in the coins display and copies that text into
     * the bet display. Setting maxBetActive makes a losing spin on this bet empty the balance in
     * spin.
     */
    private fun onMaxBetClick() {
        handler.removeCallbacks(maxBetPressRunnable)
        requireView().findViewById<TextView>(R.id.txbBfrMaxBetBst).animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(50)
            .start()
        handler.postDelayed(maxBetPressRunnable, 50)

        betAmount = requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text.toString()
            .toInt()
        requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkBetVl).text =
           requireView().findViewById<TextView>(R.id.xtwTxbBfrYjkCoinsVl).text.toString()
        maxBetActive = 1
    }

    /**
     * Makes the home button unclickable so that repeated taps cannot queue several back
     * navigations. It then pops the back stack 110 ms later, after the press animation has had
     * time to play.
     */
    private fun onHomeClick() {
        handler.removeCallbacks(homePressRunnable)
        requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(50)
            .start()
        handler.postDelayed(homePressRunnable, 50)

        requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).isClickable = false
        Handler(Looper.getMainLooper()).postDelayed(PopBackStackTask, 110)
    }

    /**
     * Forces landscape, fullscreen and immersive mode, then starts the ads SDK and loads the first
     * interstitial. It runs setupListeners before attaching the click listeners, because the click
     * handlers use the press runnables that setupListeners assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hostActivity.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        hostActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        hostActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // Initialization reports to a listener that ignores the result, and loadInterstitialAd
        // runs right after without waiting for it.
        MobileAds.initialize(hostActivity, NoOpInitListener)
        loadInterstitialAd()
        setupListeners()

        requireView().findViewById<ImageView>(R.id.txbBfrMinusBst).setOnClickListener { onMinusClick() }
        requireView().findViewById<TextView>(R.id.txbBfrSpinBst).setOnClickListener { onSpinClick() }
        requireView().findViewById<ImageView>(R.id.txbBfrHomeBst).setOnClickListener { onHomeClick() }
        requireView().findViewById<ImageView>(R.id.txbBfrPlusBst).setOnClickListener { onPlusClick() }
        requireView().findViewById<TextView>(R.id.txbBfrMaxBetBst).setOnClickListener { onMaxBetClick() }
    }

    /**
     * Pops the top destination from the host activity's navigation controller; onHomeClick posts
     * it after its delay.
     */
    private object PopBackStackTask : Runnable {
        override fun run() {
            hostActivity.navController.popBackStack()
        }
    }

    /**
     * Receives the ads SDK initialization status and does nothing with it.
     */
    private object NoOpInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {

        }
    }
}
