package com.drareren.fenvebex.epu2021.activities.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Finishes the splash once main or login has been opened.
 */
final class FinishActivityActionB implements Function0<Unit> {
    final ThirdSplashActivity activity;

    FinishActivityActionB(ThirdSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        finishActivity();
        return Unit.INSTANCE;
    }

    /**
     * Same effect as FinishActivityActionA, used for the consent-given path.
     */
    public final void finishActivity() {
        activity.finish();
    }
}
