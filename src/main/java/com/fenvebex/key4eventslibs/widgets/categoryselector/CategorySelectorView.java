/*
 * Expandable strip of category buttons with a sliding indicator that marks the chosen one. The
 * constructor inflates the layout, binds the child views and then reads styled attributes, which
 * also builds the adapter and wires the list, so bindViews must come first. A click on a new
 * category expands the indicator, slides it under the button and only when the slide ends marks
 * the item selected and notifies the listener; a click on the current category clears everything
 * and reports onCategoryCleared. Callers feed items through setCategories and can reset active
 * flags through the controller.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;

import app.list.ClickedItem;
import app.list.decor.HorizontalSpacingDecoration;
import app.util.AllNonNullChecker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.Nullable;

public final class CategorySelectorView extends ExpandableLayout {

    // region DEPENDENCIES

    @Nullable
    private OnCategorySelectListener categorySelectListener;
    /**
     * Last category passed to setSelectedCategory; compared with each clicked item to decide
     * between selecting and clearing.
     */
    @Nullable
    private Category selectedCategory;

    // endregion

    // region VIEWS

    private View imageViewActiveCategoryIndicator;
    private RecyclerView recyclerViewCategories;
    private ExpandableLayout expandableLayoutActiveCategoryIndicator;

    // endregion

    // region Adapter

    private CategoryAdapter categoryAdapter;
    /**
     * Starts all zero so the styled attributes fall back to zero; readAttributes replaces it
     * before the adapter captures it.
     */
    private CategoryButton categoryButton = new CategoryButton(0, 0, 0,0f,0);
    private HorizontalSpacingDecoration itemDecoration = new HorizontalSpacingDecoration();

    // endregion

    public CategorySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        FrameLayout.inflate(getContext(), R.layout.view_category_selector, this);

        bindViews();
        readAttributes(context, attrs);
    }

    // region SELECTION

    private void onCategoryClicked(ClickedItem<Category> clickedItem) {
        // Intrinsics.areEqual tolerates null, so with nothing selected any clicked item takes the
        // selecting branch.
        if (!Intrinsics.areEqual(selectedCategory, clickedItem.getItem())) {
            View button = clickedItem.getView();
            // expand() and collapse() are the ExpandableLayout calls used here to show
            // and hide the indicator.
            expandableLayoutActiveCategoryIndicator.expand();
            animateIndicatorTo(button, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    selectCategory();
                    return Unit.INSTANCE;
                }

                private void selectCategory() {
                    setSelectedCategory(clickedItem.getItem());
                }

            });
        } else {
            clearSelection();
        }
    }

    public void clearSelection() {
        expandableLayoutActiveCategoryIndicator.collapse();
        // With null this only resets the field; the cleared callback comes from the lines below.
        setSelectedCategory(null);
        categoryAdapter.clearSelection();

        OnCategorySelectListener listener = categorySelectListener;
        if (listener!=null) {
            listener.onCategoryCleared();
        }
    }

    private void animateIndicatorTo(View targetView, final Function0<Unit> action) {

        final float indicatorX = calculateIndicatorX(targetView);

        // Runs for 250 ms and decelerates; the callback passed in runs from onAnimationEnd, so
        // selection and the listener call wait for the slide to finish.
        imageViewActiveCategoryIndicator.animate()
                .translationX(indicatorX)
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimationEndListener(action));

    }

    private float calculateIndicatorX(View targetView) {
        float x = targetView.getX();
        int buttonWidth = targetView.getWidth();

        // buttonWidth / 2 is integer division. Example: x 100, width 201, indicator width 24 gives
        // 100 + 100 - 12 = 188, centering the indicator under the button.
        float centerWidth = x + buttonWidth / 2;
        float indicatorOffset = imageViewActiveCategoryIndicator.getWidth() / 2;
        return centerWidth - indicatorOffset;
    }

    private void setSelectedCategory(Category category) {
        selectedCategory = category;

        if (category != null) {
            categoryAdapter.markSelected(category);

            OnCategorySelectListener listener = categorySelectListener;
            if (listener!=null) {
                listener.onCategorySelected(category);
            }


        }
    }

    // endregion

    // region SETUP

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CategorySelectorView);

        setupButtonAttributes(ta);
        setupItemDecorationAttributes(ta);

        // The TypedArray is recycled only after both readers have used it, and the recycler view
        // is set up afterwards so the adapter gets the final button style.
        ta.recycle();

        setupRecyclerView();
    }

    private void setupButtonAttributes(TypedArray ta) {
        categoryButton = new CategoryButton(
                ta.getColor(R.styleable.CategorySelectorView_activeColor, categoryButton.getActiveColor()),
                ta.getColor(R.styleable.CategorySelectorView_selectedColor, categoryButton.getSelectedColor()),
                ta.getColor(R.styleable.CategorySelectorView_normalColor, categoryButton.getNormalColor()),
                ta.getDimension(R.styleable.CategorySelectorView_cornerRadius,categoryButton.getCornerRadius()),
                ta.getColor(R.styleable.CategorySelectorView_textColor, categoryButton.getTextColor())
        );
    }

    private void setupItemDecorationAttributes(TypedArray ta) {
        // The decoration's current spacing and color serve as defaults when the attributes are
        // missing.
        float spacing = ta.getDimension(R.styleable.CategorySelectorView_itemSpacing,itemDecoration.getSpacingPx(getContext()));
        int color = ta.getColor(R.styleable.CategorySelectorView_itemDecorationColor, itemDecoration.getColor());
        itemDecoration = new HorizontalSpacingDecoration(spacing, color);
    }

    private void setupRecyclerView() {
        // The adapter gets the decoration's own pixel spacing, keeping its width split consistent
        // with the decoration settings.
        categoryAdapter  = new CategoryAdapter(itemDecoration.getSpacingPx(getContext()), categoryButton);
        categoryAdapter.setOnItemClickListener(new Function1<ClickedItem<Category>, Unit>() {
            @Override
            public Unit invoke(ClickedItem<Category> clickedItem) {
                onItemClicked(clickedItem);
                return Unit.INSTANCE;
            }

            private void onItemClicked(ClickedItem<Category> clickedItem) {
                AllNonNullChecker allNonNullChecker = AllNonNullChecker.INSTANCE;
                {
                    Category category = clickedItem.getItem();
                    View view = clickedItem.getView();
                    // Clicks whose item, view or index is null are dropped without any state
                    // change.
                    if (allNonNullChecker.allNonNull(category, view, clickedItem.getIndex())) {
                        onCategoryClicked(clickedItem);
                        return;
                    } else {
                        return;
                    }
                }

            }

        });

        recyclerViewCategories.addItemDecoration(itemDecoration);
        // Horizontal, non-reversed layout, so buttons sit side by side in start-to-end order.
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewCategories.setAdapter(categoryAdapter);
    }

    private void bindViews() {
        recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        imageViewActiveCategoryIndicator = findViewById(R.id.imageViewActiveCategoryIndicator);
        expandableLayoutActiveCategoryIndicator = findViewById(R.id.expandableLayoutActiveCategoryIndicator);
    }

    // endregion

    // region USAGE

    public void setOnCategorySelectListener(OnCategorySelectListener l) {
        categorySelectListener = l;
    }

    public void setCategories(List<Category> categories) {
        // Hands the list to the adapter; the selection field here is not reset.
        categoryAdapter.setItems(categories);
    }

    public void expandCategories() {
        // Expands this whole selector, unlike the indicator's own expandable layout used during
        // selection.
        expand();
    }

    public void collapseCategories() {
        collapse();
    }

    public CategoryAdapterController getAdapterController() {
        // Exposes the adapter only through its controller interface, so callers can clear active
        // flags but not selection.
        return categoryAdapter;
    }

    // endregion
}
