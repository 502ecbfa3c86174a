/*
 * Adapts a Kotlin no-argument function into an animator listener that invokes it from
 * onAnimationEnd; every other callback keeps the adapter's empty default.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    final Function0<Unit> callback;

    AnimationEndListener(final Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.invoke();
    }

}
