/*
 * Runnable that makes the OK image in the outer fragment's view clickable again when run; it
 * requires that view to exist.
 */
package com.dralatro.slots

import android.widget.ImageView
import com.alritor.dralatro.R
import com.dralatro.slots.RewardMenuFragment.OkScreenHost

internal class EnableOkClickRunnable(private val owner: OkScreenHost) : Runnable {
    override fun run() {
        owner.outer.requireView().findViewById<ImageView>(R.id.txbBfrOkBst).isClickable = true
    }
}
