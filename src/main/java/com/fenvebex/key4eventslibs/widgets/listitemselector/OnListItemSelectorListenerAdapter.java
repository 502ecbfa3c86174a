/*
 * No-op implementation of each selector callback, letting a subclass override only what it needs.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import java.util.List;

public class OnListItemSelectorListenerAdapter implements OnListItemSelectorListener {
  @Override public void onItemsSaved(List<ListItem> selectedItems) {
  }

  @Override public void onAllUnselected() {
  }

  @Override public void onClosed() {
  }
}
