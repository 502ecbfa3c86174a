/*
 * Adapter for the selector's checkbox rows. It builds a ListItemViewHolder per row and answers
 * selection queries by scanning the items' selected flags. The owning view installs a selection
 * callback first, and each holder passes checkbox changes back through it.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.drareren.fenvebex.epu2021.R;
import app.list.BindingAdapter;
import app.list.BindingViewHolder;

public final class ListItemAdapter extends BindingAdapter<ListItem> implements AdapterController {

  private Function0<Unit>  selectionListener;

  /**
   * Returns a new list, in adapter order, of the items whose flag is set. It is empty when nothing
   * is selected.
   */
  public List<ListItem> getSelectedItems() {
    List<ListItem> selectedItems = new ArrayList<>();

    for (ListItem item : getItems()) {
      if (item.isSelected()) {
        selectedItems.add(item);
      }
    }

    return selectedItems;
  }

  /**
   * Stops at the first selected item. It returns false for an empty list.
   */
  public boolean hasSelectedItems() {
    for (ListItem item : getItems()) {
      if (item.isSelected()) {
        return true;
      }
    }

    return false;
  }

  public final void setSelectionListener(final Function0<Unit> selectionListener) {
    this.selectionListener = selectionListener;
  }


  /**
   * Each holder keeps the listener set at creation time. A listener set later does not reach
   * holders that already exist.
   */
  @Override protected BindingViewHolder<ListItem> createViewHolder(final View itemView) {
    return new ListItemViewHolder(itemView, selectionListener);
  }

  /**
   * The row layout's root must be an AppCompatCheckBox, because ListItemViewHolder casts the item
   * view to that type.
   */
  @Override protected int getItemLayoutId() {
    return R.layout.item_in_list_item_selector;
  }

  /**
   * Resets the flag on every item in place, then refreshes so the rows redraw their checkboxes
   * unchecked.
   */
  public void clearSelection() {
    final List<ListItem> listItems = getItems();

    for (ListItem listItem : listItems) {
      listItem.setSelected(false);
    }

    refreshItems();
  }

}
