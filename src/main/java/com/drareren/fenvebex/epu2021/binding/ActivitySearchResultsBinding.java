/*
 * Inflates or wraps the activity_search_results layout, whose root view is itself a ViewPager, so
 * bind looks up no child views. bind rejects a null view with a NullPointerException whose message
 * is "rootView" and then casts it. The root and pager fields end up as the same object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.R;

public final class ActivitySearchResultsBinding implements ViewBinding {
    private final ViewPager rootView;

    public final ViewPager pager;

    private ActivitySearchResultsBinding(ViewPager rootView, ViewPager pager) {
        this.rootView = rootView;
        this.pager = pager;
    }

    @Override
    public ViewPager getRoot() {
        return rootView;
    }

    public static ActivitySearchResultsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySearchResultsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToRoot) {
        // false keeps the returned view the ViewPager root, which bind casts.
        View root = inflater.inflate(R.layout.activity_search_results, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySearchResultsBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException; pager and rootView both
        // point at this one view.
        ViewPager pager = (ViewPager) rootView;
        return new ActivitySearchResultsBinding((ViewPager) rootView, pager);
    }
}
