/*
 * Inflates or wraps the activity_second_splash layout, a RelativeLayout root holding one ImageView
 * with id imageViewSplash. Both inflate overloads end in bind, which returns a binding holding
 * that image or throws a NullPointerException naming imageViewSplash. ActivitySplashBinding looks
 * up the same id, so the two classes differ only in the layout they inflate.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivitySecondSplashBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView splashImage;

    private ActivitySecondSplashBinding(RelativeLayout rootView, ImageView splashImage) {
        this.rootView = rootView;
        this.splashImage = splashImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySecondSplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySecondSplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToRoot) {
        // false keeps the return value the inflated root. A true attachToRoot with a null parent
        // throws NullPointerException in addView.
        View root = inflater.inflate(R.layout.activity_second_splash, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySecondSplashBinding bind(View rootView) {
        int id;
        missingId: {
            // The assignment inside the argument sets id before the lookup, so the throw below can
            // name it.
            ImageView splashImage = rootView.findViewById(id = R.id.imageViewSplash);
            if (splashImage == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ActivitySecondSplashBinding((RelativeLayout) rootView, splashImage);
        }
        // For a layout without the image, the message ends in ":id/imageViewSplash".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
