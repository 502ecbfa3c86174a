/*
 * Intent callback that puts the title given to Navigator.openAbstract under "key-title" for the
 * abstract list screen. It leaves the launch flags untouched, and openAbstract checks the title
 * for null before constructing it.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TitleExtraSetter extends Lambda implements Function1 {
    final String title;

    TitleExtraSetter(String title) {
        super(1);
        this.title = title;
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-title", this.title);
    }
}
