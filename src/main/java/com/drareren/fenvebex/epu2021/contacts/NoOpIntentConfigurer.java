/*
 * Intent callback that adds nothing beyond the null check on its argument.
 * Navigator.openDocumentList passes the shared instance as the next step of ChainedIntentSetter,
 * so only the title is written.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpIntentConfigurer extends Lambda implements Function1 {
    public static final NoOpIntentConfigurer instance = new NoOpIntentConfigurer();

    NoOpIntentConfigurer() {
        super(1);
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
