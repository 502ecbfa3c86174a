/*
 * Inflates or wraps the item_message layout, a LinearLayout with a date TextView and a message
 * TextView. Only the three-argument inflate exists, so callers always pass a parent and an attach
 * flag. bind checks textViewDate, then textViewMessage, and throws a NullPointerException naming
 * the first absent one.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemMessageBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView date;

    public final TextView message;

    private ItemMessageBinding(LinearLayout rootView, TextView date, TextView message) {
        this.rootView = rootView;
        this.date = date;
        this.message = message;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToRoot) {
        // The parent lets the root's layout_ attributes resolve, and false keeps the return value
        // the root itself. Attaching follows only on request, and a null parent with attachToRoot
        // true throws NullPointerException.
        View root = inflater.inflate(R.layout.item_message, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMessageBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // Each failed lookup breaks out of this block and reaches the throw. Only a root holding
        // both texts reaches the return.
        missingId: {
            id = R.id.textViewDate;
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.textViewMessage;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemMessageBinding((LinearLayout) rootView, date, message);
        }
        // With only the message view missing, the date is found first and the message ends in
        // ":id/textViewMessage".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
