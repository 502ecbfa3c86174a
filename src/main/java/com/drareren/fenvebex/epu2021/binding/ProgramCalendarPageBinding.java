/*
 * Inflates a calendar page whose layout root is itself a CalendarView and exposes it both as the
 * root and as calendarView. There are no child lookups, so bind only checks for null and casts.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.ui.widgets.CalendarView;

import androidx.viewbinding.ViewBinding;

public final class ProgramCalendarPageBinding implements ViewBinding {
  @NonNull
  private final CalendarView rootView;

  @NonNull
  public final CalendarView calendarView;

  private ProgramCalendarPageBinding(@NonNull CalendarView rootView,
      @NonNull CalendarView calendarView) {
    this.rootView = rootView;
    this.calendarView = calendarView;
  }

  @Override
  @NonNull
  public CalendarView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCalendarPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_program_calendar_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCalendarPageBinding bind(@NonNull View rootView) {
    // Nothing else here calls a method on rootView. Without this check, a null root would pass the
    // cast without error and yield a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here.
    CalendarView calendarView = (CalendarView) rootView;

    return new ProgramCalendarPageBinding((CalendarView) rootView, calendarView);
  }
}
