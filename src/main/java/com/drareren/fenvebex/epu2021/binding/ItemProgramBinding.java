/*
 * Inflates or wraps the item_program layout, a ConstraintLayout row with date, time, room, title
 * and description texts and a nested container for note and star icons. bind first finds
 * containerEntityUtil and passes it to ContainerEntityUtilBinding.bind, then checks six more ids
 * in order and throws a NullPointerException naming the first absent one. The nested bind runs
 * before the other lookups, so a missing icon inside the container is reported under the icon's
 * own id before any later outer id is checked.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemProgramBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Child binding over the containerEntityUtil view, which gives access to its noteIcon and
     * starIcon.
     */
    public final ContainerEntityUtilBinding entityUtil;

    public final TextView date;

    public final TextView description;

    public final TextView room;

    public final TextView title;

    /**
     * Found under id textViewtime, spelled with a lowercase t, unlike the other text ids here.
     */
    public final TextView time;

    private ItemProgramBinding(ConstraintLayout rootView,
                               ContainerEntityUtilBinding entityUtil, ImageView imageViewRightArrow,
                               LinearLayout linearTime, TextView date, TextView description,
                               TextView room, TextView title, TextView time) {
        this.rootView = rootView;
        this.entityUtil = entityUtil;
        this.date = date;
        this.description = description;
        this.room = room;
        this.title = title;
        this.time = time;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemProgramBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToRoot) {
        // false keeps the returned view the ConstraintLayout root. Attaching needs a non-null
        // parent when attachToRoot is true.
        View root = inflater.inflate(R.layout.item_program, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemProgramBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // A failed outer lookup breaks out of this block to the throw. Failures inside the nested
        // bind throw from that method instead and never reach this throw.
        missingId: {
            // id holds containerEntityUtil only for the case where the container view itself is
            // absent. If ContainerEntityUtilBinding.bind fails, its own exception names
            // imageViewNote or imageViewStar.
            View view = rootView.findViewById(id = R.id.containerEntityUtil);
            if (view == null) {
                break missingId;
            }
            // ContainerEntityUtilBinding.bind casts this view to LinearLayout, so a container of
            // another class throws ClassCastException here.
            ContainerEntityUtilBinding entityUtil = ContainerEntityUtilBinding.bind(view);

            id = R.id.imageView_right_arrow;
            ImageView imageViewRightArrow = rootView.findViewById(id);
            if (imageViewRightArrow == null) {
                break missingId;
            }

            id = R.id.linear_time;
            LinearLayout linearTime = rootView.findViewById(id);
            if (linearTime == null) {
                break missingId;
            }

            // The id name textViewDate is also used in item_message. Lookups here search only this
            // root, so the two layouts don't interfere.
            id = R.id.textViewDate;
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.textViewDescription;
            TextView description = rootView.findViewById(id);
            if (description == null) {
                break missingId;
            }

            id = R.id.textViewRoom;
            TextView room = rootView.findViewById(id);
            if (room == null) {
                break missingId;
            }

            id = R.id.textViewTitle;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The lowercase t in textViewtime has to match the layout exactly, or this lookup
            // returns null and bind throws.
            id = R.id.textViewtime;
            TextView time = rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all lookups have succeeded.
            return new ItemProgramBinding((ConstraintLayout) rootView, entityUtil,
                    imageViewRightArrow, linearTime, date, description, room, title, time);
        }
        // A row without the room text gives a message ending in ":id/textViewRoom", even if later
        // ids such as textViewTitle are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
