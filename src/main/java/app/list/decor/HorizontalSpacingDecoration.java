package app.list.decor;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that adds spacing/dividers to the right side of a recyclerview.
 */
public final class HorizontalSpacingDecoration extends SpacingItemDecoration {

    /**
     * Uses the default spacing of 1dp and a transparent color.
     */
    public HorizontalSpacingDecoration() {
        super(null, 0);
    }

    /**
     * Takes a primitive float, so this constructor never uses the 1dp fallback.
     */
    public HorizontalSpacingDecoration(float spacing, @ColorInt int color) {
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
        return new HorizontalItemOffsets(spacingPx, outRect, parent, view);
    }

    /**
     * Applies half of the spacing to each horizontal side of an item, clearing the outer edges of
     * the first and last items.
     */
    private static final class HorizontalItemOffsets extends ItemOffsets {

        public HorizontalItemOffsets(
            float spacing,
            Rect outRect,
            RecyclerView recyclerView,
            View itemView
        ) {
            super(spacing, outRect, recyclerView, itemView);
            // Spacing must be set before the clear calls, or they would be overwritten with half
            // spacing again.
            setHorizontalSpacing();
            clearLeftIfFirst();
            clearRightIfLast();
        }
    }

    @Override
    public RectF getDecorationBounds(View itemView) {
        // Draws at the right edge, where this decoration adds spacing.
        return getEndBounds(itemView);
    }
}
