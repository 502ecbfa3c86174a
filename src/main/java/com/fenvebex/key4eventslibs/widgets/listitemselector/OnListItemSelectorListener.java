/*
 * Callbacks from the selector: selection saved, all unselected, closed.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import java.util.List;

public interface OnListItemSelectorListener {

  void onItemsSaved(List<ListItem> selectedItems);

  void onAllUnselected();

  void onClosed();
}
