/*
 * Callbacks from the search view: query submitted, opened and closed.
 */
package com.fenvebex.key4eventslibs.widgets.search;

public interface OnSearchListener {

  void onSearchTextChanged(String searchQuery);

  void onSearchOpened();

  void onSearchClosed();
}
