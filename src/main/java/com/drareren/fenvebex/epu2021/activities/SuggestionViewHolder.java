/*
 * Bare ViewHolder that only wraps the inflated row; the adapter reads its itemView directly as a
 * TextView.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
    SuggestionViewHolder(View view) {
        super(view);
    }
}
