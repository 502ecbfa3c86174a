/*
 * Binds the bottom_nav_full layout, a LinearLayout row holding five navigation buttons for
 * exhibitors, home, my visits, programs and speaker. bind finds each button by its buttonBottomNav
 * id in a fixed order and stops at the first missing one with a NullPointerException that names
 * it. inflate builds the tree and then delegates to bind.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class BottomNavFullBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatButton navExhibitors;

  public final AppCompatButton navHome;

  public final AppCompatButton navMyVisits;

  public final AppCompatButton navPrograms;

  public final AppCompatButton navSpeaker;

  /**
   * rootLayout receives the same object as rootView and is not stored, so getRoot is the only way
   * to reach the container.
   */
  private BottomNavFullBinding(LinearLayout rootView, AppCompatButton navExhibitors,
      AppCompatButton navHome, AppCompatButton navMyVisits, AppCompatButton navPrograms,
      AppCompatButton navSpeaker, LinearLayout rootLayout) {
    this.rootView = rootView;
    this.navExhibitors = navExhibitors;
    this.navHome = navHome;
    this.navMyVisits = navMyVisits;
    this.navPrograms = navPrograms;
    this.navSpeaker = navSpeaker;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static BottomNavFullBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated detached and then added by hand when attachToParent is true; the parent
   * must be non-null in that case.
   */
  public static BottomNavFullBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_nav_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomNavFullBinding bind(View rootView) {
    int id;
    missingId: {
      // The order of these checks decides which id is reported when several buttons are missing:
      // exhibitors is checked first and speaker last.
      id = R.id.buttonBottomNavExhibitors;
      AppCompatButton navExhibitors = rootView.findViewById(id);
      if (navExhibitors == null) {
        break missingId;
      }

      id = R.id.buttonBottomNavHome;
      AppCompatButton navHome = rootView.findViewById(id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.buttonBottomNavMyVisits;
      AppCompatButton navMyVisits = rootView.findViewById(id);
      if (navMyVisits == null) {
        break missingId;
      }

      id = R.id.buttonBottomNavPrograms;
      AppCompatButton navPrograms = rootView.findViewById(id);
      if (navPrograms == null) {
        break missingId;
      }

      id = R.id.buttonBottomNavSpeaker;
      AppCompatButton navSpeaker = rootView.findViewById(id);
      if (navSpeaker == null) {
        break missingId;
      }

      // rootLayout is the root itself, cast only after every button has been found; a root that is
      // not a LinearLayout throws ClassCastException, not the missing-view exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new BottomNavFullBinding((LinearLayout) rootView, navExhibitors, navHome, navMyVisits,
          navPrograms, navSpeaker, rootLayout);
    }
    // id names the first button that failed, e.g. buttonBottomNavHome when exhibitors was found
    // but home was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
