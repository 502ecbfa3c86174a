/*
 * Inflates or wraps the item_search_view_filter_button layout, whose root view is itself an
 * AppCompatButton, so bind looks up no child views. bind rejects a null view with a
 * NullPointerException whose message is "rootView" and then casts it. The root and button fields
 * end up as the same object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemSearchViewFilterButtonBinding implements ViewBinding {

    private final AppCompatButton rootView;

    public final AppCompatButton button;

    private ItemSearchViewFilterButtonBinding(AppCompatButton rootView, AppCompatButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public AppCompatButton getRoot() {
        return rootView;
    }

    public static ItemSearchViewFilterButtonBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent, boolean attachToRoot) {
        // false keeps the returned view the button itself, which bind casts.
        View root = inflater.inflate(R.layout.item_search_view_filter_button, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSearchViewFilterButtonBinding bind(View rootView) {
        // This explicit check makes a null root fail with a fixed message instead of failing at
        // the cast or later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an AppCompatButton throws ClassCastException here.
        AppCompatButton button = (AppCompatButton) rootView;
        return new ItemSearchViewFilterButtonBinding((AppCompatButton) rootView, button);
    }
}
