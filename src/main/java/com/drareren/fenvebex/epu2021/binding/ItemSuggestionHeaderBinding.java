/*
 * Inflates or wraps the item_suggestion_header layout, whose root view is a single TextView, so
 * bind looks up no child views. bind rejects a null view with a NullPointerException whose message
 * is "rootView" and then casts it. The root and text fields end up as the same object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemSuggestionHeaderBinding implements ViewBinding {

    private final TextView rootView;

    public final TextView text;

    private ItemSuggestionHeaderBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ItemSuggestionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToRoot) {
        // false keeps the returned view the TextView root. Attaching needs a non-null parent when
        // attachToRoot is true.
        View root = inflater.inflate(R.layout.item_suggestion_header, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSuggestionHeaderBinding bind(View rootView) {
        // A null root fails here with the fixed message "rootView", before any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView or one of its subclasses throws ClassCastException here.
        TextView text = (TextView) rootView;
        return new ItemSuggestionHeaderBinding((TextView) rootView, text);
    }
}
