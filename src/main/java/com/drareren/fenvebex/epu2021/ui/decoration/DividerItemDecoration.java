/*
 * Draws a divider bar under each visible child of a RecyclerView and spaces the children to make
 * room for it. Height and color can be passed in. When the height is absent it is read from a
 * dimension resource on first use and kept, while a missing color is looked up from a color
 * resource on every draw.
 */
package com.drareren.fenvebex.epu2021.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.sequences.SequencesKt;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Integer dividerHeight;
    private Integer dividerColor;

    public DividerItemDecoration() {
        this(null, null);
    }

    public DividerItemDecoration(Integer dividerHeight, Integer dividerColor) {
        this.dividerHeight = dividerHeight;
        this.dividerColor = dividerColor;
    }

    /**
     * Bit 0 of mask drops the given height and bit 1 drops the given color, leaving the resource
     * defaults, e.g. mask 3 acts like the no-argument constructor.
     */
    public DividerItemDecoration(Integer dividerHeight, Integer dividerColor, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : dividerHeight, (mask & 2) != 0 ? null : dividerColor);
    }

    // Falls back to the dimension resource and caches it
    private final int resolveDividerHeight(RecyclerView view) {
        Integer height = this.dividerHeight;
        int size;
        if (height == null) {
            size = view.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height);
            setDividerHeight(size);
        } else {
            size = height;
        }
        return size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int height = resolveDividerHeight(parent);

        // Half the height goes above and half below each item, e.g. height 5 gives 2 and 2 because
        // integer division drops the remainder.
        outRect.top = height / 2;
        outRect.bottom = outRect.top;

        // The position counts only the children currently attached, not the adapter's items: the
        // first child gets no top space and the last no bottom space.
        int position = SequencesKt.indexOf(ViewGroupKt.getChildren(parent), view);
        if (position == 0) {
            outRect.top = 0;
        } else if (position == SequencesKt.count(ViewGroupKt.getChildren(parent)) - 1) {
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int height = resolveDividerHeight(parent);

        Integer color = dividerColor;
        int paintColor = color == null
                ? ContextCompat.getColor(parent.getContext(), R.color.divider_color)
                : color.intValue();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            int left = child.getLeft();
            // The bar starts at the child's bottom edge, spans from its left edge to its right
            // edge and is height pixels tall.
            int top = child.getBottom();
            int right = child.getRight();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(paintColor);

            canvas.drawRect(left, top, right, top + height, paint);
        }
    }

    public final void setDividerHeight(Integer dividerHeight) {
        this.dividerHeight = dividerHeight;
    }
}
