/*
 * Wraps the views of the activity_abstract layout in typed fields, so callers don't repeat
 * findViewById lookups. Both inflate overloads inflate the layout without attaching it, add it to
 * the parent only on request, and then pass the root to bind. bind looks up each required child by
 * ID in a fixed order and builds the binding only when every lookup succeeds. The first absent
 * view ends the search with a NullPointerException naming that view's resource. The root must be a
 * ConstraintLayout, because bind casts it.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;
import com.fenvebex.key4eventslibs.widgets.categoryselector.CategorySelectorView;
import com.fenvebex.key4eventslibs.widgets.listitemselector.ListItemSelectorView;
import com.fenvebex.key4eventslibs.widgets.search.SearchView;

public final class ActivityAbstractBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CategorySelectorView categorySelectorView;

  @NonNull
  public final ListItemSelectorView listItemSelectorView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ActivityAbstractBinding(@NonNull ConstraintLayout rootView,
      @NonNull CategorySelectorView categorySelectorView,
      @NonNull Guideline guidelineListItemSelectorSize,
      @NonNull ListItemSelectorView listItemSelectorView, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.categorySelectorView = categorySelectorView;
    this.listItemSelectorView = listItemSelectorView;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAbstractBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container from which to build layout parameters for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAbstractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. A given parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_abstract, parent, false);
    // A caller passing true here must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAbstractBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup tried, so after a break it names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below and skips
    // construction.
    missingId: {
      id = R.id.categorySelectorViewAbstract;
      CategorySelectorView categorySelectorView = rootView.findViewById(id);
      if (categorySelectorView == null) {
        break missingId;
      }

      id = R.id.guidelineListItemSelectorSize;
      Guideline guidelineListItemSelectorSize = rootView.findViewById(id);
      if (guidelineListItemSelectorSize == null) {
        break missingId;
      }

      id = R.id.listItemSelectorViewAbstract;
      ListItemSelectorView listItemSelectorView = rootView.findViewById(id);
      if (listItemSelectorView == null) {
        break missingId;
      }

      id = R.id.recyclerViewAbstract;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchViewAbstract;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshAbstract;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityAbstractBinding((ConstraintLayout) rootView, categorySelectorView,
          guidelineListItemSelectorSize, listItemSelectorView, recyclerView, searchView,
          swipeRefresh);
    }
    // For example, if searchViewAbstract is absent, id still equals R.id.searchViewAbstract here,
    // and the message ends with that resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
