/*
 * Runs once before a draw to give one row's button an equal share of the list's width minus half
 * the total spacing.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import android.view.View;

public final class CategoryAdapterPreDrawAction implements Runnable {

    private final View view;

    private final CategoryAdapter adapter;
    private final CategoryViewHolder holder;

    public CategoryAdapterPreDrawAction(View view, CategoryAdapter adapter, CategoryViewHolder holder) {
        this.view = view;
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public final void run() {

        final int spacingCount = adapter.getItemCount() - 1;

        // Example: 4 items, spacing 16 px, width 1000: 3*16/2 = 24, so each button gets 976/4 =
        // 244.
        float totalSpacingPx = spacingCount * CategoryAdapter.getSpacing(adapter) / 2;

        holder.setButtonWidth(adapter.getItemCount(), (view.getWidth() - (int)totalSpacingPx));
    }

}
