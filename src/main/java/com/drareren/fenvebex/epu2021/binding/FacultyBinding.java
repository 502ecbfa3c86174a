/*
 * Inflates the faculty list screen and exposes its recycler, search field, pull-to-refresh
 * container and an included bottom navigation block. The bottom navigation is wrapped in its own
 * BottomNavFullBinding. bind resolves the bottom navigation first and binds it as a nested holder,
 * then finds the remaining views by ID. The first absent ID ends the chain with a
 * NullPointerException that names it, and the root is cast to LinearLayout.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import androidx.viewbinding.ViewBinding;

public final class FacultyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested holder, so the bottom navigation's children are reached through this field,
   * not directly on this class.
   */
  @NonNull
  public final BottomNavFullBinding bottomNavFull;

  @NonNull
  public final RecyclerView recyclerViewFaculty;

  @NonNull
  public final SearchView searchViewFaculty;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshFaculty;

  private FacultyBinding(@NonNull LinearLayout rootView, @NonNull BottomNavFullBinding bottomNavFull,
      @NonNull RecyclerView recyclerViewFaculty, @NonNull SearchView searchViewFaculty,
      @NonNull SwipeRefreshLayout swipeRefreshFaculty) {
    this.rootView = rootView;
    this.bottomNavFull = bottomNavFull;
    this.recyclerViewFaculty = recyclerViewFaculty;
    this.searchViewFaculty = searchViewFaculty;
    this.swipeRefreshFaculty = swipeRefreshFaculty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FacultyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FacultyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is always passed as false during inflation so the inflated root is returned.
    // A true flag then adds the root to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_faculty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacultyBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_nav_full;
      View bottomNavFull = rootView.findViewById(id);
      if (bottomNavFull == null) {
        break missingId;
      }
      // The nested bind receives the included view found by ID, not this screen's root. It runs
      // before the recycler lookup, so any exception from it is raised first.
      BottomNavFullBinding binding_bottomNavFull = BottomNavFullBinding.bind(bottomNavFull);

      id = R.id.recyclerViewFaculty;
      RecyclerView recyclerViewFaculty = rootView.findViewById(id);
      if (recyclerViewFaculty == null) {
        break missingId;
      }

      id = R.id.searchViewFaculty;
      // This is the app's own SearchView type. A view of another class under this ID throws
      // ClassCastException at the assignment.
      SearchView searchViewFaculty = rootView.findViewById(id);
      if (searchViewFaculty == null) {
        break missingId;
      }

      id = R.id.swipeRefreshFaculty;
      SwipeRefreshLayout swipeRefreshFaculty = rootView.findViewById(id);
      if (swipeRefreshFaculty == null) {
        break missingId;
      }

      return new FacultyBinding((LinearLayout) rootView, binding_bottomNavFull,
          recyclerViewFaculty, searchViewFaculty, swipeRefreshFaculty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
