/*
 * Inflates a list screen with a search field, a RecyclerView and a refresh layout that is also the
 * root. bind looks up the recycler and then the search field by ID. It throws a
 * NullPointerException naming the first one that is missing. Only the three-argument inflate
 * exists, so callers always state a parent, which may be null, and an attach flag.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareren.fenvebex.epu2021.R;
import com.fenvebex.key4eventslibs.widgets.search.SearchView;

import androidx.viewbinding.ViewBinding;

public final class ListWithSearchBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView listRecyclerView;

  /**
   * This SearchView comes from the key4eventslibs widgets package, not from the app's ui.widgets
   * package used by other screens. The layout must therefore declare that class, or the lookup
   * throws ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ListWithSearchBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView listRecyclerView, @NonNull SearchView searchView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listRecyclerView = listRecyclerView;
    this.searchView = searchView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. When attachToParent is true the root is added
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_with_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListWithSearchBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.listWithSearchRecyclerView;
      RecyclerView listRecyclerView = rootView.findViewById(id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.listWithSearchSearchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // The root and the refresh layout are one object, so refreshLayout needs no ID. A root of
      // another type throws ClassCastException here.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new ListWithSearchBinding((SwipeRefreshLayout) rootView, listRecyclerView, searchView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
