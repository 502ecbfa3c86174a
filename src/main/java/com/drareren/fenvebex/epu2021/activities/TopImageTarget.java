/*
 * Glide bitmap target for the home screen's top image, created by SettingsHandler. A loaded bitmap
 * is set into the view and the view is shown, a failed load hides the view, and a cleared load
 * puts the placeholder back.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

public final class TopImageTarget extends CustomTarget<Bitmap> {
    final MainActivity activity;

    TopImageTarget(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The error drawable is not shown; the view is hidden instead.
        ViewUtils.INSTANCE.hideViews(
                MainActivity.getBinding(activity).contentHome.homeTopImage
        );
    }

    /**
     * When cleared the bitmap goes back to Glide, so the view drops it for the placeholder.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        MainActivity.getBinding(activity).contentHome.homeTopImage.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The bitmap is set before the view is made visible.
        MainActivity.getBinding(activity).contentHome.homeTopImage.setImageBitmap(resource);
        ViewUtils.INSTANCE.showViews(
                MainActivity.getBinding(activity).contentHome.homeTopImage
        );
    }
}
