/*
 * Deferred step that opens the main screen and then runs the onOpen callback.
 * Navigator.openMainOrLogin schedules it when a non-empty sign hash is stored, bypassing the login
 * routing in AutoLoginRouter.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainThenCallback extends Lambda implements Function0 {
    final Context context;
    final Function0<Unit> onOpen;

    MainThenCallback(Context context, Function0<Unit> onOpen) {
        super(0);
        this.context = context;
        this.onOpen = onOpen;
    }

    @Override
    public Object invoke() {
        this.run();
        return Unit.INSTANCE;
    }

    public final void run() {
        Navigator.openMain(context);
        this.onOpen.invoke();
    }
}
