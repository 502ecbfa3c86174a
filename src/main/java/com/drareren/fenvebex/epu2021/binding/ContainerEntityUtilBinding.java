/*
 * Wraps an already inflated LinearLayout that holds the imageViewNote and imageViewStar icons.
 * There is no inflate method, so instances come only from bind on a view found inside another
 * layout, as ItemProgramBinding does with containerEntityUtil. bind casts the view first, then
 * looks up the two ids in order and throws a NullPointerException naming the first absent one.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ContainerEntityUtilBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView noteIcon;

    public final ImageView starIcon;

    private ContainerEntityUtilBinding(LinearLayout rootView, LinearLayout linearLayout,
                                       ImageView noteIcon, ImageView starIcon) {
        this.rootView = rootView;
        this.noteIcon = noteIcon;
        this.starIcon = starIcon;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContainerEntityUtilBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException even when both icons exist.
            LinearLayout linearLayout = (LinearLayout) rootView;
            id = R.id.imageViewNote;
            // The search covers only this container and its descendants, not the layout that
            // encloses it.
            ImageView noteIcon = rootView.findViewById(id);
            if (noteIcon == null) {
                break missingId;
            }

            id = R.id.imageViewStar;
            ImageView starIcon = rootView.findViewById(id);
            if (starIcon == null) {
                break missingId;
            }

            return new ContainerEntityUtilBinding((LinearLayout) rootView, linearLayout, noteIcon,
                    starIcon);
        }
        // A container missing the star icon gives a message ending in ":id/imageViewStar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
