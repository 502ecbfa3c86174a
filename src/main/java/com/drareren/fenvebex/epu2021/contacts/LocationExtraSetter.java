/*
 * Intent callback that writes the two floor-plan coordinates as strings under "key-location-x" and
 * "key-location-y". Navigator.openFloorPlan does not check them, so either may be null and is then
 * stored as a null extra.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocationExtraSetter extends Lambda implements Function1 {
    final String locationX;
    final String locationY;

    LocationExtraSetter(String locationX, String locationY) {
        super(1);
        this.locationX = locationX;
        this.locationY = locationY;
    }

    public Object invoke(Object p1) {
        this.invoke((Intent)p1);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.putExtra("key-location-x", this.locationX);
        it.putExtra("key-location-y", this.locationY);
    }
}
