/*
 * Binds the fragment_list_no_refresh layout, a FrameLayout root holding one RecyclerView under the
 * listRecyclerView id, either by inflating the layout or by wrapping a tree that is already
 * inflated.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class FragmentListNoRefreshBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView listRecyclerView;

  private FragmentListNoRefreshBinding(FrameLayout rootView, RecyclerView listRecyclerView) {
    this.rootView = rootView;
    this.listRecyclerView = listRecyclerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument form; a null parent works only with attachToParent false, since
   * addView would otherwise throw.
   */
  public static FragmentListNoRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_no_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentListNoRefreshBinding bind(View rootView) {
    int id;
    missingId: {
      // FragmentListBinding looks up this same id, so the root's type is what separates the two
      // layouts when binding.
      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = rootView.findViewById(id);
      if (listRecyclerView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other type.
      return new FragmentListNoRefreshBinding((FrameLayout) rootView, listRecyclerView);
    }
    // Reached only when the list is absent, so id is always R.id.listRecyclerView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
