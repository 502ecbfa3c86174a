/*
 * Intent callback that carries the search keyword under "key-keyword" to the search results
 * screen. Navigator.openSearch rejects a null keyword before building it, but an empty string
 * passes through unchanged.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class KeywordExtraSetter extends Lambda implements Function1 {
    final String keyword;

    KeywordExtraSetter(String keyword) {
        super(1);
        this.keyword = keyword;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-keyword", this.keyword);
    }
}
