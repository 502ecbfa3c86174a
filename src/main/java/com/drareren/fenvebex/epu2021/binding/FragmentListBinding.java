/*
 * Binds the fragment_list layout, whose root is a SwipeRefreshLayout wrapping a RecyclerView. Only
 * the list is looked up by id; swipeRefreshLayout is the root itself, so it is the same object
 * that getRoot returns.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class FragmentListBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;

  public final RecyclerView listRecyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentListBinding(SwipeRefreshLayout rootView, RecyclerView listRecyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.listRecyclerView = listRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate form, so callers must pass a parent argument; it may be null only
   * when attachToParent is false, because addView would otherwise be called on null.
   */
  public static FragmentListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = rootView.findViewById(id);
      if (listRecyclerView == null) {
        break missingId;
      }

      // Cast instead of looked up; throws ClassCastException if the tree passed to bind does not
      // have a SwipeRefreshLayout at its root.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentListBinding((SwipeRefreshLayout) rootView, listRecyclerView,
          swipeRefreshLayout);
    }
    // The only lookup is the list, so this message can only name the listRecyclerView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
