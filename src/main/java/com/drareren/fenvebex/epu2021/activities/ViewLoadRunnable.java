/*
 * Runnable that asks the main activity's repository to load settings and hands the result to a new
 * SettingsHandler for that activity.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.view.View;

public final class ViewLoadRunnable implements Runnable {
    final View view;
    final MainActivity activity;

    public ViewLoadRunnable(View view, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getRepository().loadSettings(
                new SettingsHandler(activity)
        );
    }
}
