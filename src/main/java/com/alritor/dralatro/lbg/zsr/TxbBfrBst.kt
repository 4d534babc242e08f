/*
 * Shows a reel of five images in a FrameLayout and rolls it one image per step. Each step slides
 * the current image up out of the frame while the incoming image rises from below into place. When
 * the incoming slide ends, the current image takes the next picture and snaps back, and
 * animateToValue calls itself for the next step. The mutable oldValue carries the step count
 * across these calls until it equals toValue; then it is reset and motionListener is told the
 * result.
 */
package com.alritor.dralatro.lbg.zsr

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.alritor.dralatro.R

class TxbBfrBst : FrameLayout {
    /**
     * Length in milliseconds of each slide, used for both images in a step.
     */
    private val animDuration = 40L

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initView()
    }

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    private val context: Context
    var endValue = 0
    /**
     * Step counter kept across the recursive steps; a run must start with it at or below toValue,
     * since only equality stops it.
     */
    var oldValue = 0

    companion object {
        /**
         * Step counts wrap into image indices modulo this value.
         */
        const val TXB_BFR_IMAGE_COUNT = 5
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.txb_vfr_bst, this)

        findViewById<ImageView>(R.id.flgTxbBfrBst).apply {
            translationY = height.toFloat()
        }
    }

    /**
     * Indices 0–4 pick an image and any other index shows the fifth. The index is also recorded as
     * the tag and as endValue.
     */
    private fun setReelImage(reelImage: ImageView, index: Int) {
        when (index) {
            0 -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_1)
            1 -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_2)
            2 -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_3)
            3 -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_4)
            4 -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_5)
            else -> reelImage.setImageResource(R.drawable.img_txb_bfr_bst_5)
        }

        tag = index
        endValue = index
    }

    /**
     * Lateinit, so it must be assigned before a run's last step ends.
     */
    lateinit var motionListener: ReelMotionListener


    // Advances the reel one image per step until the old value reaches toValue
    fun animateToValue(fromValue: Int, toValue: Int): Unit = findViewById<ImageView>(R.id.crtTxbBfrBst).animate().run {
        // Moves the current image up by one full view height.
        translationY(-height.toFloat())
        duration = animDuration
        start().apply {
            findViewById<ImageView>(R.id.flgTxbBfrBst).apply {
                // The incoming image restarts one height below the frame each step, then rises to
                // 0.
                translationY = height.toFloat()
            }
            findViewById<ImageView>(R.id.flgTxbBfrBst).animate().run {
                duration = animDuration
                translationY(0f)
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        findViewById<ImageView>(R.id.flgTxbBfrBst).apply {
                            visibility = GONE
                        }

                        findViewById<ImageView>(R.id.crtTxbBfrBst).apply {
                            setReelImage(this, oldValue % TXB_BFR_IMAGE_COUNT)
                            translationY = 0.0f
                        }

                        // For toValue 3 from a fresh counter, steps show images 0, 1, 2, 3; the
                        // fourth step's end sees 3 and stops, so a run takes toValue + 1 steps.
                        if (oldValue != toValue) {
                            animateToValue(fromValue, toValue)
                            // The next step runs its end callback only later, so this increment
                            // lands before that callback reads oldValue.
                            oldValue += 1
                        } else {
                            // Resets the counter so the next run counts from 0 again. The image is
                            // set from fromValue mod 5, the same value the listener is told.
                            oldValue = 0
                            endValue = 0
                            findViewById<ImageView>(R.id.crtTxbBfrBst).apply {
                                setReelImage(this, fromValue % TXB_BFR_IMAGE_COUNT)
                            }
                            motionListener.onMotionEnded(fromValue % TXB_BFR_IMAGE_COUNT, toValue)
                        }
                    }
                    override fun onAnimationStart(animation: Animator?) {
                        // Made visible again for each step because the previous step's end hid it.
                        findViewById<ImageView>(R.id.flgTxbBfrBst).apply {
                            visibility = VISIBLE
                        }
                    }
                })
            }
        }
    }
}
