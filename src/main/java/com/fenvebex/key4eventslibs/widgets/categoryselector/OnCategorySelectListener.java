package com.fenvebex.key4eventslibs.widgets.categoryselector;

/**
 * Defines a listener for category changes/selections.
 * <p>
 * The listener is called as soon as a category is selected or no category is selected.
 * </p>
 */
public interface OnCategorySelectListener {

    /**
     * Called after the indicator slide ends, with the newly chosen category.
     */
    void onCategorySelected(Category category);

    /**
     * Called on every clearSelection, also when nothing was selected.
     */
    void onCategoryCleared();
}
