/*
 * Intent callback that stores the faculty member under "key-faculty" for the faculty details
 * screen, then sets new-task flags.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import com.drareren.fenvebex.epu2021.model.FacultyMember;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FacultyExtraSetter extends Lambda implements Function1 {
    final com.drareren.fenvebex.epu2021.model.FacultyMember faculty;

    FacultyExtraSetter(FacultyMember faculty) {
        super(1);
        this.faculty = faculty;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-faculty", this.faculty);
        // setFlags overwrites the single-top and clear-top flags that Navigator.launch applied
        // before calling this, leaving only FLAG_ACTIVITY_NEW_TASK.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
