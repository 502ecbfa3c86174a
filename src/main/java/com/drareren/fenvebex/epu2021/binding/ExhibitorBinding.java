/*
 * Inflates the exhibitor list screen and exposes its footer image, search field, pull-to-refresh
 * container, recycler and an included bottom navigation block. bind looks up each view in a fixed
 * order. The bottom navigation is found as a plain View and handed to BottomNavFullBinding.bind,
 * so its children are resolved by that nested binding and reached through the bottomNavFull field.
 * The first missing ID stops the lookup and is reported in a NullPointerException, and the root is
 * cast to LinearLayout.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import androidx.viewbinding.ViewBinding;

public final class ExhibitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is a nested holder for the included bottom navigation rather than a single view.
   */
  @NonNull
  public final BottomNavFullBinding bottomNavFull;

  @NonNull
  public final ImageView imageViewFooter;

  @NonNull
  public final RecyclerView recyclerViewExhibitor;

  @NonNull
  public final SearchView searchViewExhibitors;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshExhibitor;

  private ExhibitorBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavFullBinding bottomNavFull, @NonNull ImageView imageViewFooter,
      @NonNull RecyclerView recyclerViewExhibitor, @NonNull SearchView searchViewExhibitors,
      @NonNull SwipeRefreshLayout swipeRefreshExhibitor) {
    this.rootView = rootView;
    this.bottomNavFull = bottomNavFull;
    this.imageViewFooter = imageViewFooter;
    this.recyclerViewExhibitor = recyclerViewExhibitor;
    this.searchViewExhibitors = searchViewExhibitors;
    this.swipeRefreshExhibitor = swipeRefreshExhibitor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and attaching is done separately so the returned
    // root is the inflated view. With attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_exhibitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_nav_full;
      View bottomNavFull = rootView.findViewById(id);
      if (bottomNavFull == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any exception from the nested bind surfaces
      // before imageViewFooter and the later views are checked.
      BottomNavFullBinding binding_bottomNavFull = BottomNavFullBinding.bind(bottomNavFull);

      id = R.id.imageViewFooter;
      ImageView imageViewFooter = rootView.findViewById(id);
      if (imageViewFooter == null) {
        break missingId;
      }

      id = R.id.recyclerViewExhibitor;
      RecyclerView recyclerViewExhibitor = rootView.findViewById(id);
      if (recyclerViewExhibitor == null) {
        break missingId;
      }

      id = R.id.searchViewExhibitors;
      // This SearchView is the app's own ui.widgets class, not the platform one. A view of another
      // class under this ID throws ClassCastException at the assignment.
      SearchView searchViewExhibitors = rootView.findViewById(id);
      if (searchViewExhibitors == null) {
        break missingId;
      }

      id = R.id.swipeRefreshExhibitor;
      SwipeRefreshLayout swipeRefreshExhibitor = rootView.findViewById(id);
      if (swipeRefreshExhibitor == null) {
        break missingId;
      }

      return new ExhibitorBinding((LinearLayout) rootView, binding_bottomNavFull, imageViewFooter,
          recyclerViewExhibitor, searchViewExhibitors, swipeRefreshExhibitor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
