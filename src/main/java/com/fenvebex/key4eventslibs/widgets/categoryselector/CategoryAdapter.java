/*
 * Binds a list of categories to button rows in a RecyclerView and keeps their flags in step with
 * the selector. Each bind queues a one-shot pre-draw action that re-sizes that row's button from
 * the list's width and the item spacing. markSelected, clearSelection and clearActive mutate the
 * shared Category objects in place and then call refreshItems.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;

import app.list.BindingAdapter;
import app.list.BindingViewHolder;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CategoryAdapter extends BindingAdapter<Category> implements CategoryAdapterController {

    private final float spacing;

    private final CategoryButton categoryButton;

    /**
     * Set in onAttachedToRecyclerView; onBindViewHolder reads it, so binding relies on the adapter
     * having been attached first.
     */
    @NotNull
    private RecyclerView recyclerView;

    public CategoryAdapter(float spacing, final CategoryButton categoryButton) {
        this.spacing = spacing;
        this.categoryButton = categoryButton;
    }

    /**
     * Static accessor through which the pre-draw action reads the spacing passed in by the
     * selector view.
     */
    public static float getSpacing(CategoryAdapter adapter) {
        return adapter.spacing;
    }

    @NotNull
    @Override
    protected BindingViewHolder<Category> createViewHolder(@NotNull View view) {
        return new CategoryViewHolder(view, categoryButton);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NotNull BindingViewHolder<Category> bindingViewHolder, int ix) {
        super.onBindViewHolder(bindingViewHolder, ix);
        final CategoryViewHolder holder = (CategoryViewHolder)bindingViewHolder;
        final RecyclerView recyclerView = this.recyclerView;

        // Button widths depend on the list's measured width, so size them before the next draw.
        OneShotPreDrawListener.add(recyclerView, new CategoryAdapterPreDrawAction(recyclerView, this, holder));
    }

    public void markSelected(@NotNull Category category) {
        Iterator<Category> iterator = this.getItems().iterator();
        while (iterator.hasNext()) {
            Category item = iterator.next();
            // Matching uses full equality, so an item is marked only if it is the same instance or
            // has equal id, label and both flags; every other item is unselected.
            item.setSelected(Intrinsics.areEqual(item, category));
        }
        this.refreshItems();
    }

    public void clearSelection() {
        Iterator<Category> iterator;
        for (iterator = this.getItems().iterator(); iterator.hasNext();) {
            iterator.next().setSelected(false);
        }
        this.refreshItems();
    }

    @Override
    public void clearActive() {
        for (Category item : this.getItems()) {
            item.setActive(false);
        }
        this.refreshItems();
    }
}
