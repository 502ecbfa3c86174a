/*
 * Intent callback that puts the chosen LoginMode under "key-login-type". Navigator.openLogin
 * passes NORMAL or AUTO_LOGIN this way, and its short overload and its default variant both supply
 * NORMAL.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LoginTypeSetter extends Lambda implements Function1 {
    final LoginMode mode;

    LoginTypeSetter(LoginMode mode) {
        super(1);
        this.mode = mode;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-login-type", this.mode);
    }
}
