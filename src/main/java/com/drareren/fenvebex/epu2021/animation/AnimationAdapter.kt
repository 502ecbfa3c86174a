package com.drareren.fenvebex.epu2021.animation

import android.view.animation.Animation

/**
 * Animation listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
abstract class AnimationAdapter : Animation.AnimationListener {
    /**
     * Abstract only to force a subclass; none of these callbacks must be overridden.
     */
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
