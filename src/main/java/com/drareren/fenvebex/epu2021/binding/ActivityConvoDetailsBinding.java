/*
 * Gives typed access to the toolbar in the activity_convo_details layout, either by inflating that
 * layout or by binding a tree that already exists, and requires both an app bar and a toolbar to
 * be present.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.drareren.fenvebex.epu2021.R;

public final class ActivityConvoDetailsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Toolbar appToolbar;

  /**
   * appBar is taken only so that bind can require it to exist; it is not stored, so callers reach
   * only the toolbar and the root.
   */
  private ActivityConvoDetailsBinding(LinearLayout rootView, AppBarLayout appBar,
      Toolbar appToolbar) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityConvoDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityConvoDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done with addView after inflation, not by the inflater; a true flag with a null
    // parent throws.
    View root = inflater.inflate(R.layout.activity_convo_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityConvoDetailsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appToolbar;
      Toolbar appToolbar = rootView.findViewById(id);
      if (appToolbar == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityConvoDetailsBinding((LinearLayout) rootView, appBar, appToolbar);
    }
    // id still holds the lookup that failed; appBar is checked before appToolbar, so it is
    // reported first when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
