/*
 * Listener that sets the given decor view back to fullscreen whenever a reported visibility lacks
 * the fullscreen flag.
 */
package com.dralatro.slots

import android.view.View

internal class UiVisibilityListener(
    private val decorView: View
) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN
    }
}
