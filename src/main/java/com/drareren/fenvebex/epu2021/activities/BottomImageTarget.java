package com.drareren.fenvebex.epu2021.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.s.j.c;
import com.bumptech.glide.s.k.b;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

/**
 * Glide target for the home bottom image: on load failure the view is hidden; on success the
 * bitmap is set and then shown.
 */
public final class BottomImageTarget extends c<Bitmap> {
    final MainActivity activity;

    BottomImageTarget(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e(final Drawable errorDrawable) {
        ViewUtils.INSTANCE.hideViews(
                MainActivity.getBinding(activity).contentHome.imageViewHomeBottom
        );
    }

    /**
     * Clearing leaves the current bitmap and visibility as they are.
     */
    @Override
    public void i(final Drawable placeholder) {
    }

    @Override
    public void d(final Bitmap resource,
                  final b<? super Bitmap> transition) {
        MainActivity.getBinding(activity).contentHome.imageViewHomeBottom.setImageBitmap(resource);
        ViewUtils.INSTANCE.showViews(
                MainActivity.getBinding(
                        activity
                ).contentHome.imageViewHomeBottom
        );
    }
}
