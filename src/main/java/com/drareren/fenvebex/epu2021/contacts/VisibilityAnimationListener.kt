/*
 * Wraps an optional AnimationListener and forwards every callback to it, and also sets the view's
 * visibility to the chosen state when the animation ends.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener(
        private val view: View,
        private val visibility: ViewUtils.Visibility,
        private val listener: Animation.AnimationListener?
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
        listener?.onAnimationRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animation) {
        // Visibility is applied before the wrapped listener's onAnimationEnd, so that listener
        // already sees the view INVISIBLE or GONE.
        view.visibility = when (visibility) {
            ViewUtils.Visibility.INVISIBLE -> View.INVISIBLE
            ViewUtils.Visibility.GONE -> View.GONE
        }

        listener?.onAnimationEnd(animation)
    }

    override fun onAnimationStart(animation: Animation) {
        listener?.onAnimationStart(animation)
    }
}
