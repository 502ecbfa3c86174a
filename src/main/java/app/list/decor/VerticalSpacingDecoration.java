package app.list.decor;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that adds spacing/dividers to the bottom of a recyclerview.
 */
public final class VerticalSpacingDecoration extends SpacingItemDecoration {

    /**
     * The null spacing value uses the default spacing of 1dp.
     */
    public VerticalSpacingDecoration(Float spacing, @ColorInt int color) {
        // A null spacing is passed on and resolved to 1dp when offsets are made.
        super(spacing, color);
    }

    @Override
    public ItemOffsets createOffsets(
        Rect outRect,
        View view,
        RecyclerView parent,
        RecyclerView.State state
    ) {

        // Spacing is converted for each item, since the 1dp fallback depends on the view's
        // context.
        float spacingPx = getSpacingPx(view.getContext());
        return new VerticalItemOffsets(spacingPx, outRect, parent, view);
    }

    /**
     * Applies half of the spacing to the top and bottom of an item, clearing the outer edges of
     * the first and last items.
     */
    private static final class VerticalItemOffsets extends ItemOffsets {

        public VerticalItemOffsets(
            float spacing,
            Rect outRect,
            RecyclerView recyclerView,
            View itemView
        ) {
            super(spacing, outRect, recyclerView, itemView);
            // Spacing must be set before the clear calls, or they would be overwritten with half
            // spacing again.
            setVerticalSpacing();
            clearTopIfFirst();
            clearBottomIfLast();
        }
    }

    @Override
    public RectF getDecorationBounds(View itemView) {
        // Draws below each item, where this decoration adds spacing.
        return getBottomBounds(itemView);
    }
}
