/*
 * Glide target that puts a loaded bitmap into the home screen's bottom image view and controls
 * whether it is visible. A successful load sets the bitmap and shows the view, a failed load hides
 * it, and a cleared load swaps in the placeholder. SettingsHandler creates one for each settings
 * load, and every callback looks up the view through the activity's binding.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

public final class BottomImageTarget extends CustomTarget<Bitmap> {
    final MainActivity activity;

    BottomImageTarget(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(final Drawable errorDrawable) {
        // The error drawable is not shown; the view is hidden instead.
        ViewUtils.INSTANCE.hideViews(
                MainActivity.getBinding(activity).contentHome.homeBottomImage
        );
    }

    /**
     * When cleared the bitmap goes back to Glide, so the view drops it for the placeholder.
     */
    @Override
    public void onLoadCleared(final Drawable placeholder) {
        MainActivity.getBinding(activity).contentHome.homeBottomImage.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(final Bitmap resource,
                  final Transition<? super Bitmap> transition) {
        // The bitmap is set first, so the view already holds the new image when it becomes
        // visible.
        MainActivity.getBinding(activity).contentHome.homeBottomImage.setImageBitmap(resource);
        ViewUtils.INSTANCE.showViews(
                MainActivity.getBinding(
                        activity
                ).contentHome.homeBottomImage
        );
    }
}
