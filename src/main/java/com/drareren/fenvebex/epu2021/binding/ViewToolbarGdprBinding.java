/*
 * Binds the view_toolbar_gdpr layout, a RelativeLayout whose only required child is the title text
 * under textViewActionBarTitle. inflate builds the tree and bind wraps it, throwing a
 * NullPointerException that names the id if the title is absent.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ViewToolbarGdprBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Typed as a plain TextView, so any TextView subclass under this id satisfies the field, while
   * the list and detail toolbars require AppCompatTextView for the same id.
   */
  public final TextView actionBarTitle;

  private ViewToolbarGdprBinding(RelativeLayout rootView, TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent to supply layout params; attaching it is left to the
   * caller through getRoot.
   */
  public static ViewToolbarGdprBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewToolbarGdprBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_toolbar_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewToolbarGdprBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.textViewActionBarTitle;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new ViewToolbarGdprBinding((RelativeLayout) rootView, actionBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
