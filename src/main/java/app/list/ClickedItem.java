/*
 * Immutable record of a click that holds the item, the view that was clicked and its index,
 * compared by value so two records with equal parts are equal.
 */
package app.list;

import android.view.View;

import java.util.Objects;

/**
 * Convenience class for keeping track of the clicked view and item at the time a click occurs.
 */
public final class ClickedItem<T> {
    private final T item;
    private final View view;
    private final int index;

    public ClickedItem(T item, View view, int index) {
        this.item = item;
        this.view = view;
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final T getItem() {
        return item;
    }

    public final View getView() {
        return view;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClickedItem)) {
            return false;
        }
        ClickedItem<?> other = (ClickedItem<?>) o;
        // Objects.equals treats two null items as equal and never calls equals on a null item.
        if (!Objects.equals(item, other.item)) {
            return false;
        }
        if (!Objects.equals(view, other.view)) {
            return false;
        }
        return index == other.index;
    }

    @Override
    public int hashCode() {
        T item = this.item;
        // Combines the three parts with the usual multiplier 31, a null item counting as 0; it
        // uses the same fields equals compares, so equal records hash alike.
        return ((item == null ? 0 : item.hashCode()) * 31 + view.hashCode()) * 31 + index;
    }

    @Override
    public String toString() {
        return "ClickedItem(item=" + item + ", view=" + view + ", index=" + index + ")";
    }
}
