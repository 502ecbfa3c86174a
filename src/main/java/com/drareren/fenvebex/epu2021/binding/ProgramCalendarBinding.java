/*
 * Inflates the program calendar screen: a RelativeLayout holding an included tab strip, wrapped in
 * a nested TabLayoutBinding, and a CalendarViewPager. bind resolves the tab strip first, then the
 * pager. A missing ID ends the chain with a NullPointerException naming it.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.CalendarViewPager;

import androidx.viewbinding.ViewBinding;

public final class ProgramCalendarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CalendarViewPager calendarPager;

  @NonNull
  public final TabLayoutBinding tabLayout;

  /**
   * The constructor takes the pager before the tab binding, while bind finds them in the opposite
   * order. The arguments are reordered at the call.
   */
  private ProgramCalendarBinding(@NonNull RelativeLayout rootView,
      @NonNull CalendarViewPager calendarPager, @NonNull TabLayoutBinding tabLayout) {
    this.rootView = rootView;
    this.calendarPager = calendarPager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the RelativeLayout is returned. A true attachToParent adds it
    // to the parent afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_program_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCalendarBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tabLayout;
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      // The found view, not the root, is handed to the nested bind, so its children are resolved
      // within the tab strip.
      TabLayoutBinding binding_tabLayout = TabLayoutBinding.bind(tabLayout);

      id = R.id.viewPagerCalendar;
      CalendarViewPager calendarPager = rootView.findViewById(id);
      if (calendarPager == null) {
        break missingId;
      }

      return new ProgramCalendarBinding((RelativeLayout) rootView, calendarPager, binding_tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
