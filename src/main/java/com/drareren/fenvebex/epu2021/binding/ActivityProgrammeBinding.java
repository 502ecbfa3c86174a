/*
 * Inflates or wraps the activity_programme layout and keeps typed references to its bottom
 * navigation and footer image. Both inflate overloads inflate the layout without attaching it, add
 * the root to the parent themselves only when asked, and then pass the root to bind, the one place
 * where views are looked up. bind checks three ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a returned instance never has a
 * null field.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityProgrammeBinding implements ViewBinding {

    private final LinearLayout rootView;

    /**
     * Holds the result of BottomNavFullBinding.bind on the view found under bottom_nav_full, not
     * the raw view.
     */
    public final BottomNavFullBinding bottomNavFull;

    public final ImageView footer;

    private ActivityProgrammeBinding(LinearLayout rootView, BottomNavFullBinding bottomNavFull, FrameLayout fragmentContainer, ImageView footer) {
        this.rootView = rootView;
        this.bottomNavFull = bottomNavFull;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProgrammeBinding inflate(LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no parent to resolve the root's layout_
        // attributes against, and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityProgrammeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToRoot) {
        // Passing false keeps the return value the inflated root rather than the parent, which
        // bind needs. A true attachToRoot needs a non-null parent, or addView below throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_programme, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityProgrammeBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // A failed lookup breaks out of this block, skipping the return and reaching the throw.
        // The label and the String missingId below don't clash because Java keeps labels in a
        // separate namespace.
        missingId: {
            View view = rootView.findViewById(id = R.id.bottom_nav_full);
            if (view == null) {
                break missingId;
            }
            BottomNavFullBinding bottomNavFull = BottomNavFullBinding.bind(view);

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.imageViewFooter;
            ImageView footer = rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }

            // bind needs rootView to be a LinearLayout; any other root throws ClassCastException
            // here even when all three ids are found.
            return new ActivityProgrammeBinding((LinearLayout) rootView, bottomNavFull,
                    fragmentContainer, footer);
        }
        // getResourceName gives the full name in package:type/entry form, so a layout without
        // imageViewFooter yields a message ending in ":id/imageViewFooter".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
