/*
 * A transition listener that detaches itself from its transition when the transition ends or is
 * cancelled; the other callbacks do nothing.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.transition.Transition;

public final class TransitionListener implements Transition.TransitionListener {
    TransitionListener() {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // Removing in both end and cancel means the listener stays attached no longer than the
        // transition runs.
        transition.removeListener(this);
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        transition.removeListener(this);
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

}
