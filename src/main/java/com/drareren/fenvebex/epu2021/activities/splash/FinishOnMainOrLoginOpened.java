/*
 * Kotlin Function0 that ThirdSplashActivity passes to Navigator.openMainOrLogin; invoking it
 * finishes that splash activity and returns Unit, as Function0 requires.
 */
package com.drareren.fenvebex.epu2021.activities.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class FinishOnMainOrLoginOpened implements Function0<Unit> {
    final ThirdSplashActivity activity;

    FinishOnMainOrLoginOpened(ThirdSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        finishActivity();
        return Unit.INSTANCE;
    }

    /**
     * Same effect as FinishOnGdprOpened, used for the consent-given path.
     */
    public final void finishActivity() {
        activity.finish();
    }
}
