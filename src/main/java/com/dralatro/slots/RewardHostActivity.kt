/*
 * Hosts the app's navigation graph in the txbBfrHostMtg container and sends back presses to a
 * visible WebViewFragment first. onCreate stores itself in the shared hostActivity before the
 * layout is inflated, then keeps the NavController that fragments use to navigate.
 */
package com.dralatro.slots

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.hostActivity

class RewardHostActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var navController: NavController

    override fun onBackPressed() {
        // The nav host's primary navigation fragment is the destination now shown; if it is null,
        // the else branch runs the default back handling.
        val hostFragment = supportFragmentManager
            .findFragmentById(R.id.txbBfrHostMtg)?.childFragmentManager?.primaryNavigationFragment
        // A WebViewFragment gets the first chance at back; false from onBackPressed means it
        // did not consume the press.
        if (hostFragment is WebViewFragment) {
            if (!hostFragment.onBackPressed()) {
                super.onBackPressed()
            }
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = this
        setContentView(R.layout.atv_txb_bfr_yjk)
        navController = Navigation.findNavController(this, R.id.txbBfrHostMtg)
    }
}
