/*
 * Intent callback that stores the chosen session under "key-session" for the program details
 * screen. Unlike the abstract, exhibitor and faculty setters it does not touch the flags, so
 * launch's single-top and clear-top flags remain.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import com.drareren.fenvebex.epu2021.model.Session;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SessionExtraSetter extends Lambda implements Function1 {
    final Session session;

    SessionExtraSetter(Session session) {
        super(1);
        this.session = session;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-session", this.session);
    }
}
