/*
 * Shared base for spacing decorations. During layout, RecyclerView asks for each child's offsets,
 * which a subclass fills by building an ItemOffsets whose constructor writes half the spacing into
 * outRect and clears the outer edge of the first or last attached child. During drawing, each
 * attached child gets a rectangle filled with the paint colour, and the subclass picks its bounds,
 * a strip half the spacing wide past the child's end or bottom edge. Spacing is a pixel value, or
 * 1dp converted by screen density when it is null.
 */
package app.list.decor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DpConverter;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Simple item decoration that adds dividers to a recycler view.
 */
public abstract class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The null value uses the default spacing of 1dp.
     */
    private final Float spacing;

    @ColorInt
    private final int color;

    /**
     * Created once and reused for every rectangle, so drawing allocates no paint per frame.
     */
    private final Paint paint;

    public SpacingItemDecoration(Float spacing, @ColorInt int color) {
        this.spacing = spacing;
        this.color = color;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(
        Rect outRect,
        View view,
        RecyclerView parent,
        RecyclerView.State state
    ) {
        // The returned object is discarded; its constructor has already written into outRect,
        // which RecyclerView reads after this returns.
        createOffsets(outRect, view, parent, state);
    }

    /**
     * Offsets used for drawing the view.
     */
    public abstract ItemOffsets createOffsets(
        Rect outRect,
        View view,
        RecyclerView parent,
        RecyclerView.State state
    );

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so the rectangles sit beneath the items.
        drawDividers(parent, canvas);
    }

    /**
     * Calculates the bounds on the canvas where the spacing should be drawn.
     */
    public abstract RectF getDecorationBounds(View itemView);

    /**
     * Iterate through all of the children in the parent recycler view and draw their bounds.
     */
    private void drawDividers(RecyclerView parent, Canvas canvas) {
        int childCount = parent.getChildCount();
        // Only children currently attached to the parent are visited, so items without an attached
        // view get no rectangle.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RectF bounds = getDecorationBounds(view);
            canvas.drawRect(bounds, paint);
        }
    }

    /**
     * Returns a rectangle defining of the bounds where the spacing should be drawn.
     */
    protected final RectF getBottomBounds(View itemView) {
        int left = itemView.getLeft();
        int top = itemView.getBottom();
        int right = itemView.getRight();
        // The strip runs down from the item's bottom by half the spacing; with 8px spacing it
        // spans bottom to bottom + 4.
        float bottom = itemView.getBottom() + getSpacingPx(itemView.getContext()) / 2;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns a rectangle defining of the bounds where the spacing should be drawn.
     */
    protected final RectF getEndBounds(View itemView) {
        int left = itemView.getRight();
        int top = itemView.getTop();
        // The same on the right edge, kept as a float, so 5px spacing gives a 2.5px strip.
        float right = itemView.getRight() + getSpacingPx(itemView.getContext()) / 2;
        int bottom = itemView.getBottom();
        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns the spacing in pixels, falling back to 1dp when no spacing was given.
     */
    @Px
    public final float getSpacingPx(Context context) {
        Float spacing = this.spacing;
        // Null means no spacing was given; 1dp is converted on each call with the context's
        // density, so a density of 2.0 gives 2px.
        if (spacing == null) {
            Resources resources = context.getResources();
            return DpConverter.INSTANCE.toPixels(resources, 1.0F);
        }
        return spacing;
    }

    @ColorInt
    public final int getColor() {
        return color;
    }

    /**
     * Represents how we will modify an item's offsets during measure.
     */
    public abstract static class ItemOffsets {
        private final float spacing;
        /**
         * This is the same Rect that RecyclerView passed to getItemOffsets, so the writes below
         * are the result of the measure.
         */
        private final Rect outRect;
        private final RecyclerView recyclerView;
        private final View itemView;

        public ItemOffsets(
            float spacing,
            Rect outRect,
            RecyclerView recyclerView,
            View itemView
        ) {
            this.spacing = spacing;
            this.outRect = outRect;
            this.recyclerView = recyclerView;
            this.itemView = itemView;
        }

        protected final void setHorizontalSpacing() {
            // The cast truncates toward zero, so 5px spacing gives 2px on each side and spacing
            // below 2px gives none.
            int spaceHalf = (int) (spacing / 2);
            outRect.right = spaceHalf;
            outRect.left = spaceHalf;
        }

        protected final void setVerticalSpacing() {
            int spaceHalf = (int) (spacing / 2);
            outRect.bottom = spaceHalf;
            outRect.top = spaceHalf;
        }

        protected final void clearBottomIfLast() {
            Sequence<View> children = ViewGroupKt.getChildren(recyclerView);
            // indexOf walks the attached children in order and yields -1 when itemView is not
            // among them, and then no edge is cleared.
            int childIndex = SequencesKt.indexOf(children, itemView);
            boolean isLastRow = childIndex == recyclerView.getChildCount() - 1;

            if (isLastRow) {
                outRect.bottom = 0;
            }
        }

        protected final void clearLeftIfFirst() {
            Sequence<View> children = ViewGroupKt.getChildren(recyclerView);
            int childIndex = SequencesKt.indexOf(children, itemView);
            // Only the child at index 0 counts as first; every other child keeps its left offset.
            boolean isFirstColumn = childIndex == 0;
            if (isFirstColumn) {
                outRect.left = 0;
            }
        }

        protected final void clearRightIfLast() {
            Sequence<View> children = ViewGroupKt.getChildren(recyclerView);
            int childIndex = SequencesKt.indexOf(children, itemView);
            boolean isLastColumn = childIndex == recyclerView.getChildCount() - 1;

            if (isLastColumn) {
                outRect.right = 0;
            }
        }

        protected final void clearTopIfFirst() {
            Sequence<View> children = ViewGroupKt.getChildren(recyclerView);
            int childIndex = SequencesKt.indexOf(children, itemView);
            boolean isFirstRow = childIndex == 0;
            if (isFirstRow) {
                outRect.top = 0;
            }
        }

    }
}
