/*
 * Runnable reached through a FadeOutRunnable's host that hides a relative layout, makes an image
 * clickable again and then asks the outer fragment to try generating a link.
 */
package com.dralatro.slots

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alritor.dralatro.R

internal class RevealButtonRunnable(private val owner: FadeOutRunnable) : Runnable {
    override fun run() {
        val parentFragment = owner.host.outer

        parentFragment.requireView().findViewById<RelativeLayout>(R.id.txbBfrBestMhoDfi).visibility =
            View.GONE
        parentFragment.requireView().findViewById<ImageView>(R.id.txbBfrBestBst).isClickable = true
        parentFragment.tryGeneratingLink()
    }
}
