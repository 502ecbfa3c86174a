/*
 * Binds an existing view that contains a TabLayout. There are no inflate methods, so the caller
 * must already hold the view, for example from an included layout. The root is stored as a plain
 * View, and bind throws a NullPointerException naming tabLayout when no view with that ID is
 * found.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.drareren.fenvebex.epu2021.R;

public final class TabLayoutBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts any container type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TabLayout tabLayout;

  private TabLayoutBinding(@NonNull View rootView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // No cast is needed here. Because findViewById also checks the view's own ID, the root may
      // be the TabLayout itself.
      return new TabLayoutBinding(rootView, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
