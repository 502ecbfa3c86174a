/*
 * Intent callback that puts the given string under "key-bitmap-background".
 * Navigator.openThirdSplash passes its link argument here, while the bitmap itself is handed to
 * FileStore before the launch.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BitmapBackgroundSetter extends Lambda implements Function1 {
    final String background;

    BitmapBackgroundSetter(String background) {
        super(1);
        this.background = background;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-bitmap-background", this.background);
    }
}
