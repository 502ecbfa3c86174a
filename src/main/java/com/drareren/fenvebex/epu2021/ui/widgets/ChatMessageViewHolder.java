/*
 * Looks up and caches the views of one chat message row, so that a RecyclerView adapter can bind
 * the sender, date, text and image without repeated lookups.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the row views for a chat message. The layout must contain every looked-up id.
 */
public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final TextView textView;
    private final TextView dateView;
    private final TextView senderView;
    private final ImageView imageView;

    /**
     * These getters hand the cached views to the adapter to fill in, and none of them is null once
     * construction succeeds.
     */
    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getDateView() {
        return this.dateView;
    }

    public final TextView getSenderView() {
        return this.senderView;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    /**
     * Each lookup goes through Intrinsics.checkNotNull, so a row layout missing any of the five
     * ids throws here rather than later during binding. A view of the wrong class fails its cast
     * here in the same way.
     */
    public ChatMessageViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;

        View findViewById = view.findViewById(R.id.textViewSender);
        Intrinsics.checkNotNull(findViewById);
        this.senderView = (TextView) findViewById;

        View findViewById2 = view.findViewById(R.id.textViewDate);
        Intrinsics.checkNotNull(findViewById2);
        this.dateView = (TextView) findViewById2;

        View findViewById3 = view.findViewById(R.id.textViewText);
        Intrinsics.checkNotNull(findViewById3);
        this.textView = (TextView) findViewById3;

        View findViewById4 = view.findViewById(R.id.imageViewImage);
        Intrinsics.checkNotNull(findViewById4);
        this.imageView = (ImageView) findViewById4;

        View findViewById5 = view.findViewById(R.id.imageViewUser);
        Intrinsics.checkNotNull(findViewById5);
        ImageView userView = (ImageView) findViewById5;
    }
}
