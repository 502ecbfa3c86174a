package com.drareren.fenvebex.epu2021.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.s.j.c;
import com.bumptech.glide.s.k.b;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

/**
 * Glide target for the home top image: hides the view on error, shows it with the bitmap on
 * success.
 */
public final class TopImageTarget extends c<Bitmap> {
    final MainActivity activity;

    TopImageTarget(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e(Drawable errorDrawable) {
        ViewUtils.INSTANCE.hideViews(
                MainActivity.getBinding(activity).contentHome.imageViewHomeTop
        );
    }

    /**
     * Nothing is done when cleared; the current image stays.
     */
    @Override
    public void i(Drawable placeholder) {
    }

    @Override
    public void d(Bitmap resource, b<? super Bitmap> transition) {
        // Bitmap is set before the view is shown, so it never appears empty.
        MainActivity.getBinding(activity).contentHome.imageViewHomeTop.setImageBitmap(resource);
        ViewUtils.INSTANCE.showViews(
                MainActivity.getBinding(activity).contentHome.imageViewHomeTop
        );
    }
}
