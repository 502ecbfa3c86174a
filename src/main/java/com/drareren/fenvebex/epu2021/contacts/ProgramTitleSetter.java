/*
 * Intent callback that carries the program list's title under "key-title". Navigator.openProgram
 * creates one per call with a title already checked for null, before launch starts
 * ProgramActivity.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProgramTitleSetter extends Lambda implements Function1 {
    final String title;

    ProgramTitleSetter(String title) {
        super(1);
        this.title = title;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-title", this.title);
    }
}
