/*
 * Kotlin Function0 that ThirdSplashActivity hands to Navigator.openGdpr; when invoked, it finishes
 * that splash activity and returns Unit, as Function0 requires.
 */
package com.drareren.fenvebex.epu2021.activities.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class FinishOnGdprOpened implements Function0<Unit> {
    final ThirdSplashActivity activity;

    FinishOnGdprOpened(ThirdSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        finishActivity();
        return Unit.INSTANCE;
    }

    public final void finishActivity() {
        activity.finish();
    }
}
