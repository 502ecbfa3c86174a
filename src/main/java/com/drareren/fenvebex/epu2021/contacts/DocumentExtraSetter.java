/*
 * Intent callback that stores the chosen document item under "key-doc". Navigator.openDocument
 * chains it after the title through ChainedIntentSetter, so the document screen receives both the
 * title and the document.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import com.drareren.fenvebex.epu2021.model.DocumentItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DocumentExtraSetter extends Lambda implements Function1 {
    final com.drareren.fenvebex.epu2021.model.DocumentItem document;

    DocumentExtraSetter(DocumentItem document) {
        super(1);
        this.document = document;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-doc", this.document);
    }
}
