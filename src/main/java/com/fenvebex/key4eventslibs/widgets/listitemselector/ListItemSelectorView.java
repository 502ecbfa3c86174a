/*
 * Expandable panel holding a vertical checkbox list, a save button and an unselect-all button. The
 * constructor inflates the layout, finds the child views, wires the buttons and then builds the
 * adapter. The adapter's selection callback reruns onSelectionChanged, which shows the
 * unselect-all button only while some item is selected. Save and unselect-all report to an
 * optional OnListItemSelectorListener.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import static app.view.ViewExtensionsKt.setGone;
import static app.view.ViewExtensionsKt.setVisible;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;

import com.drareren.fenvebex.epu2021.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ListItemSelectorView extends ExpandableLayout {

  private RecyclerView recyclerViewListItems;
  private Button buttonSaveListItems;
  private Button buttonUnSelectAllListItems;

  private OnListItemSelectorListener listener;
  private ListItemAdapter listItemAdapter;

  /**
   * initViews needs the inflated children, and onSelectionChanged needs the adapter built by
   * initAdapter. The click lambdas read listItemAdapter only when a button is pressed, so wiring
   * them before initAdapter works.
   */
  public ListItemSelectorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflate(getContext(), R.layout.view_list_item_selector, this);

    initViews();

    initListeners();

    initAdapter();

    // No items exist yet, so hasSelectedItems is false and the unselect-all button starts gone.
    onSelectionChanged();
  }

  public void setOnListItemSelectorListener(OnListItemSelectorListener listener) {
    this.listener = listener;
  }

  public void setListItems(List<ListItem> listItems) {
    listItemAdapter.setItems(listItems);
  }

  /**
   * Exposes the adapter through a member-less interface, so callers get no adapter methods from
   * this handle.
   */
  public AdapterController getAdapterController() {
    return listItemAdapter;
  }

  public void expandList() {
    expand();
  }

  public void collapseList() {
    collapse();
  }

  private void initViews() {
    recyclerViewListItems = findViewById(R.id.recyclerViewListItems);
    buttonSaveListItems = findViewById(R.id.buttonSaveListItems);
    buttonUnSelectAllListItems = findViewById(R.id.buttonUnSelectAllListItems);
  }

  private void initListeners() {
    // The listener gets onItemsSaved with the checked items in list order, then onClosed. This
    // handler itself does not collapse the panel.
    buttonSaveListItems.setOnClickListener(view -> {
      if (listener != null) {
        listener.onItemsSaved(listItemAdapter.getSelectedItems());
      }

      if (listener != null) {
        listener.onClosed();
      }
    });

    // Every flag is cleared and the rows refreshed before the listener hears onAllUnselected.
    buttonUnSelectAllListItems.setOnClickListener(view -> {
      listItemAdapter.clearSelection();

      if (listener != null) {
        listener.onAllUnselected();
      }
    });
  }

  private void initAdapter() {
    listItemAdapter = new ListItemAdapter();
    // Set before the adapter is attached, so every view holder it creates carries this callback.
    // Returning Unit satisfies the Kotlin Function0 type.
    listItemAdapter.setSelectionListener(() -> {
      onSelectionChanged();
      return Unit.INSTANCE;
    });

    recyclerViewListItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerViewListItems.setAdapter(listItemAdapter);
    // Turns off nested scrolling, so the list does not pass scroll deltas to a nested-scrolling
    // parent.
    ViewCompat.setNestedScrollingEnabled(recyclerViewListItems, false);
  }

  private void onSelectionChanged() {
    if (listItemAdapter.hasSelectedItems()) {
      showUnSelectAllButton();
    } else {
      hideUnSelectAllButton();
    }
  }

  private void showUnSelectAllButton() {
    setVisible(buttonUnSelectAllListItems);
  }

  private void hideUnSelectAllButton() {
    setGone(buttonUnSelectAllListItems);
  }
}
