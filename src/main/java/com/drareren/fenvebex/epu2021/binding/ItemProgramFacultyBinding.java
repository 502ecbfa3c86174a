/*
 * Inflates or wraps the item_program_faculty layout, a LinearLayout showing a person's city, full
 * name and position in AppCompatTextView fields. inflate resolves the root against the given
 * parent, attaches it only on request and passes it to bind. bind checks textViewCity,
 * textViewFullName and textViewPosition in that order and throws a NullPointerException naming the
 * first absent one, so a returned binding holds three non-null views.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemProgramFacultyBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Found under textViewCity; the view must be an AppCompatTextView or bind throws
     * ClassCastException.
     */
    public final AppCompatTextView city;

    public final AppCompatTextView fullName;

    public final AppCompatTextView position;

    private ItemProgramFacultyBinding(LinearLayout rootView, AppCompatTextView city,
                                      AppCompatTextView fullName, AppCompatTextView position) {
        this.rootView = rootView;
        this.city = city;
        this.fullName = fullName;
        this.position = position;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemProgramFacultyBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToRoot) {
        // false keeps the returned view the root. A true attachToRoot with a null parent throws
        // NullPointerException in addView.
        View root = inflater.inflate(R.layout.item_program_faculty, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemProgramFacultyBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // A failed lookup breaks out of this block and reaches the throw, with id naming that
        // lookup.
        missingId: {
            id = R.id.textViewCity;
            // findViewById is generic, so a view of the wrong class under this id throws
            // ClassCastException at this assignment rather than taking the break.
            AppCompatTextView city = rootView.findViewById(id);
            if (city == null) {
                break missingId;
            }

            id = R.id.textViewFullName;
            AppCompatTextView fullName = rootView.findViewById(id);
            if (fullName == null) {
                break missingId;
            }

            id = R.id.textViewPosition;
            AppCompatTextView position = rootView.findViewById(id);
            if (position == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemProgramFacultyBinding((LinearLayout) rootView, city, fullName, position);
        }
        // With the city and position present but the full name absent, the message ends in
        // ":id/textViewFullName".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
