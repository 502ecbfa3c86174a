package com.fenvebex.key4eventslibs.widgets.categoryselector;

import org.jetbrains.annotations.NotNull;

/**
 * No-op implementation so callers can override only the callback they need.
 */
public class DefaultOnCategorySelectListener implements OnCategorySelectListener {

    /**
     * Gets called when a category is selected.
     */
    @Override
    public void onCategorySelected(@NotNull final Category category) {

    }

    /**
     * Gets called when no category is selected anymore.
     */
    @Override
    public void onCategoryCleared() {

    }
}
