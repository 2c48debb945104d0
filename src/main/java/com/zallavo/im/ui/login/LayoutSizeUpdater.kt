/*
 * Animator listener that copies each animated integer into both the width and the height of the
 * given layout params, so the view stays square.
 */
package com.zallavo.im.ui.login

import android.animation.ValueAnimator
import android.widget.RelativeLayout

class LayoutSizeUpdater(private val params: RelativeLayout.LayoutParams) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        params.width = animation.animatedValue as Int
        params.height = animation.animatedValue as Int
    }
}
