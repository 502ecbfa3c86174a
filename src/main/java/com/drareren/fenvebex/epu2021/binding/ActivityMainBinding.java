/*
 * Inflates or wraps the activity_main layout and holds typed references to its search view, its
 * suggestion list, its expandable suggestion panel and the nested home content binding. Both
 * inflate overloads end in bind. bind looks up each required child by id in a fixed order and
 * builds the holder only when all are found; otherwise it throws with the resource name of the
 * first missing id. The root must be a ConstraintLayout, and that one object is returned by
 * getRoot and also stored as mainLayout.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included home layout, built by HomeBinding.bind from the view found under
   * R.id.contentHome.
   */
  @NonNull
  public final HomeBinding contentHome;

  @NonNull
  public final ExpandableLayout expandableLayoutSearchSuggestions;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerViewSearchSuggestions;

  @NonNull
  public final SearchView searchViewMain;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull HomeBinding contentHome,
      @NonNull ExpandableLayout expandableLayoutSearchSuggestions,
      @NonNull ConstraintLayout mainLayout, @NonNull RecyclerView recyclerViewSearchSuggestions,
      @NonNull SearchView searchViewMain) {
    this.rootView = rootView;
    this.contentHome = contentHome;
    this.expandableLayoutSearchSuggestions = expandableLayoutSearchSuggestions;
    this.mainLayout = mainLayout;
    this.recyclerViewSearchSuggestions = recyclerViewSearchSuggestions;
    this.searchViewMain = searchViewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout is inflated without parent layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent.
    // Attaching is then done by hand, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.contentHome;
      View contentHome = rootView.findViewById(id);
      if (contentHome == null) {
        break missingId;
      }
      // The nested layout is wrapped before the remaining lookups, so its own checks run first.
      HomeBinding binding_contentHome = HomeBinding.bind(contentHome);

      id = R.id.expandableLayoutSearchSuggestions;
      ExpandableLayout expandableLayoutSearchSuggestions = rootView.findViewById(id);
      if (expandableLayoutSearchSuggestions == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup; a root of another type throws
      // ClassCastException here instead of the missing-view exception.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.recyclerViewSearchSuggestions;
      RecyclerView recyclerViewSearchSuggestions = rootView.findViewById(id);
      if (recyclerViewSearchSuggestions == null) {
        break missingId;
      }

      id = R.id.searchViewMain;
      SearchView searchViewMain = rootView.findViewById(id);
      if (searchViewMain == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, binding_contentHome,
          expandableLayoutSearchSuggestions, mainLayout, recyclerViewSearchSuggestions,
          searchViewMain);
    }
    // Reached only by a break, so id holds the lookup that failed. getResourceName turns it into
    // the package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
