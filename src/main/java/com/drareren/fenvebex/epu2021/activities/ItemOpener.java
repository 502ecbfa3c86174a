package com.drareren.fenvebex.epu2021.activities;

import android.content.Context;
import android.view.View;

import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;

import i.t;
import i.z.b.q;
import i.z.c.k_2;
import i.z.c.l_2;

/**
 * A shared, stateless item-click handler. Its three-argument callback receives the abstract, the
 * clicked view and the position.
 */
final class ItemOpener extends l_2 implements q<ConferenceAbstract, View, Integer, t> {
    public static final ItemOpener INSTANCE = new ItemOpener();

    ItemOpener() {
        super(3);
    }

    @Override
    public Object b(Object obj, Object obj2, Object obj3) {
        open((ConferenceAbstract) obj, (View) obj2, ((Number) obj3).intValue());
        return t.a;
    }

    /**
     * Opens the abstract's detail screen using the clicked view's context; the position is not
     * used.
     */
    public final void open(ConferenceAbstract conferenceAbstract, View itemView, int position) {
        k_2.e(conferenceAbstract, "item");
        k_2.e(itemView, "itemView");
        Navigator navigator = Navigator.INSTANCE;
        Context context = itemView.getContext();
        k_2.d(context, "itemView.context");
        navigator.openAbstractDetails(context, conferenceAbstract);
    }
}
