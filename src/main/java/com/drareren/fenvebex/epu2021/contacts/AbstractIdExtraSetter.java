/*
 * Intent callback that stores the given conference abstract under "key-abstractId" and then sets
 * the launch flags to new-task.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AbstractIdExtraSetter extends Lambda implements Function1 {
    final ConferenceAbstract conferenceAbstract;

    AbstractIdExtraSetter(ConferenceAbstract conferenceAbstract) {
        super(1);
        this.conferenceAbstract = conferenceAbstract;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-abstractId", this.conferenceAbstract);
        // When this runs from Navigator.launch, setFlags replaces rather than adds, so the
        // single-top and clear-top flags set there are dropped and only FLAG_ACTIVITY_NEW_TASK
        // remains.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
