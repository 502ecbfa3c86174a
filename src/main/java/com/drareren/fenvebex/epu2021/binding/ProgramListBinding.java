/*
 * Inflates the program list screen under a LinearLayout root: a search field, an included tab
 * strip bound through TabLayoutBinding, and a ViewPager. bind finds them in that order, and the
 * tab strip's view goes to the nested bind before the pager is looked up. The first missing ID is
 * reported in a NullPointerException.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;

import androidx.viewbinding.ViewBinding;

public final class ProgramListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager programsPager;

  @NonNull
  public final SearchView programsSearchView;

  @NonNull
  public final TabLayoutBinding tabLayout;

  /**
   * Parameters come as search view, tab binding, pager, which differs from the field order. bind
   * passes them in this same order.
   */
  private ProgramListBinding(@NonNull LinearLayout rootView,
      @NonNull SearchView programsSearchView, @NonNull TabLayoutBinding tabLayout,
      @NonNull ViewPager programsPager) {
    this.rootView = rootView;
    this.programsPager = programsPager;
    this.programsSearchView = programsSearchView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the LinearLayout is returned. A true attachToParent adds it
    // afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_program_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramListBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The search view is read from the ID searchProgramsView, while the field is named
      // programsSearchView.
      id = R.id.searchProgramsView;
      SearchView programsSearchView = rootView.findViewById(id);
      if (programsSearchView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      TabLayoutBinding binding_tabLayout = TabLayoutBinding.bind(tabLayout);

      id = R.id.viewPagerPrograms;
      ViewPager programsPager = rootView.findViewById(id);
      if (programsPager == null) {
        break missingId;
      }

      return new ProgramListBinding((LinearLayout) rootView, programsSearchView, binding_tabLayout,
          programsPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
