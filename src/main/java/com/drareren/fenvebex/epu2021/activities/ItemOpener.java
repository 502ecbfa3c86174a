/*
 * Single shared click handler for abstract rows. As a three-argument Kotlin function it receives
 * the abstract, its row view and the position, and opens the abstract's detail screen with the row
 * view's context.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Context;
import android.view.View;

import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ItemOpener extends Lambda<Unit> implements Function3<ConferenceAbstract, View, Integer, Unit> {
    public static final ItemOpener INSTANCE = new ItemOpener();

    ItemOpener() {
        super(3);
    }

    @Override
    public Unit invoke(ConferenceAbstract item, View itemView, Integer position) {
        open(item, itemView, position);
        return Unit.INSTANCE;
    }

    public final void open(ConferenceAbstract conferenceAbstract, View itemView, int position) {
        Intrinsics.checkNotNullParameter(conferenceAbstract, "item");
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Navigator navigator = Navigator.INSTANCE;
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        navigator.openAbstractDetails(context, conferenceAbstract);
    }
}
