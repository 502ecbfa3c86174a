/*
 * Inflates or wraps the activity_splash layout, a RelativeLayout root holding one ImageView with
 * id imageViewSplash. Both inflate overloads end in bind, which returns a binding holding that
 * image or throws a NullPointerException naming imageViewSplash. ActivitySecondSplashBinding uses
 * the same id with a different layout, and each lookup is confined to its own root.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivitySplashBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView splashImage;

    private ActivitySplashBinding(RelativeLayout rootView, ImageView splashImage) {
        this.rootView = rootView;
        this.splashImage = splashImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToRoot) {
        // false keeps the returned view the RelativeLayout root. Attaching is done afterwards and
        // needs a non-null parent when attachToRoot is true.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View rootView) {
        int id;
        missingId: {
            // id is assigned inside the argument, so it is set before the lookup that may fail.
            ImageView splashImage = rootView.findViewById(id = R.id.imageViewSplash);
            if (splashImage == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ActivitySplashBinding((RelativeLayout) rootView, splashImage);
        }
        // For a layout without the image, the message ends in ":id/imageViewSplash".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
