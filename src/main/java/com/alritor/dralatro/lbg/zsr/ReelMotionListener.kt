/*
 * Callback telling when a reel stops, with its index and target.
 */
package com.alritor.dralatro.lbg.zsr

interface ReelMotionListener {
    fun onMotionEnded(endValue: Int, toValue: Int)
}
