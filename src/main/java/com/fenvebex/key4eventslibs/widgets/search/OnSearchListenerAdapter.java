/*
 * Empty implementation of each search callback, so a subclass overrides only the events it
 * handles.
 */
package com.fenvebex.key4eventslibs.widgets.search;

public class OnSearchListenerAdapter implements OnSearchListener {
  @Override public void onSearchTextChanged(final String searchQuery) {

  }

  @Override public void onSearchOpened() {

  }

  @Override public void onSearchClosed() {

  }
}
