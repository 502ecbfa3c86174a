/*
 * Wraps the activity_my_visits layout: a LinearLayout root with a tab strip, a ViewPager and an
 * included bottom navigation whose own binding is nested. bind checks the three children in the
 * order bottom_nav_full, tabLayout, viewPagerMyVisits. It stops at the first missing one and
 * throws with that one's resource name. The inflate overloads only inflate the layout and hand its
 * root to bind.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.drareren.fenvebex.epu2021.R;

public final class ActivityMyVisitsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavFullBinding bottomNavFull;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPagerMyVisits;

  private ActivityMyVisitsBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavFullBinding bottomNavFull, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPagerMyVisits) {
    this.rootView = rootView;
    this.bottomNavFull = bottomNavFull;
    this.tabLayout = tabLayout;
    this.viewPagerMyVisits = viewPagerMyVisits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyVisitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyVisitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root comes back, and adds it to parent only on request; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_visits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyVisitsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.bottom_nav_full;
      View bottomNavFull = rootView.findViewById(id);
      if (bottomNavFull == null) {
        break missingId;
      }
      // The include is bound through BottomNavFullBinding before tabLayout is looked up, so a
      // failure inside it surfaces first.
      BottomNavFullBinding binding_bottomNavFull = BottomNavFullBinding.bind(bottomNavFull);

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPagerMyVisits;
      ViewPager viewPagerMyVisits = rootView.findViewById(id);
      if (viewPagerMyVisits == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root that is not a
      // LinearLayout throws ClassCastException.
      return new ActivityMyVisitsBinding((LinearLayout) rootView, binding_bottomNavFull, tabLayout,
          viewPagerMyVisits);
    }
    // id holds the first failed lookup. If bottom_nav_full is absent, for example, the message
    // names that entry and tabLayout is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
