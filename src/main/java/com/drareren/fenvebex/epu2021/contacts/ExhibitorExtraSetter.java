/*
 * Intent callback that stores the exhibitor under "key-exhibitor" for the exhibitor details screen
 * and switches the launch to a new task.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import com.drareren.fenvebex.epu2021.model.Exhibitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExhibitorExtraSetter extends Lambda implements Function1 {
    final com.drareren.fenvebex.epu2021.model.Exhibitor exhibitor;

    ExhibitorExtraSetter(Exhibitor exhibitor) {
        super(1);
        this.exhibitor = exhibitor;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-exhibitor", this.exhibitor);
        // When this runs from Navigator.launch, it replaces the single-top and clear-top flags set
        // there, since setFlags overwrites rather than adds.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
