/*
 * Inflates or wraps the activity_qr_reader layout, whose FrameLayout root holds a nested
 * FrameLayout with id content_frame. Both inflate overloads end in bind, which looks up that one
 * view and returns a binding holding it, or throws a NullPointerException naming content_frame if
 * it is absent.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityQrReaderBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout contentFrame;

    private ActivityQrReaderBinding(FrameLayout rootView, FrameLayout contentFrame) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityQrReaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityQrReaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToRoot) {
        // Passing false makes inflate return the new root, not the parent. Attaching happens in
        // the next step, which throws NullPointerException if attachToRoot is true and parent is
        // null.
        View root = inflater.inflate(R.layout.activity_qr_reader, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityQrReaderBinding bind(View rootView) {
        int id;
        // The success path returns inside this block, so its end is reached only through the
        // break. Control then falls to the throw below.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            // rootView must itself be a FrameLayout, or this cast throws ClassCastException.
            return new ActivityQrReaderBinding((FrameLayout) rootView, contentFrame);
        }
        // The message carries the full resource name, for example one ending in
        // ":id/content_frame".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
