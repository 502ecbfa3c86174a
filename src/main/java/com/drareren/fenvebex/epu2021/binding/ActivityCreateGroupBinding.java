/*
 * Binds the activity_create_group layout to typed fields: the create-group button and the
 * recipient RecyclerView, plus an app bar that must exist but is not exposed. Callers use inflate
 * to build the tree, or bind for a tree already inflated. Either way, a missing view stops with a
 * NullPointerException that names its id.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.drareren.fenvebex.epu2021.R;

public final class ActivityCreateGroupBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatButton buttonCreateGroup;

  public final RecyclerView recipientSelector;

  /**
   * The parameters mirror bind's lookups, but only the button and the list are kept as fields.
   */
  private ActivityCreateGroupBinding(LinearLayout rootView, AppBarLayout appBarLayout,
      AppCompatButton buttonCreateGroup, RecyclerView recipientSelector) {
    this.rootView = rootView;
    this.buttonCreateGroup = buttonCreateGroup;
    this.recipientSelector = recipientSelector;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCreateGroupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCreateGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCreateGroupBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.buttonCreateGroup;
      AppCompatButton buttonCreateGroup = rootView.findViewById(id);
      if (buttonCreateGroup == null) {
        break missingId;
      }

      // The field is called recipientSelector but the layout id is recycleViewRecipientSelector;
      // renaming either side means this lookup must be changed to match.
      id = R.id.recycleViewRecipientSelector;
      RecyclerView recipientSelector = rootView.findViewById(id);
      if (recipientSelector == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a root of any other type throws ClassCastException
      // after all three lookups have passed.
      return new ActivityCreateGroupBinding((LinearLayout) rootView, appBarLayout, buttonCreateGroup,
          recipientSelector);
    }
    // For example, if the button is missing, id is still R.id.buttonCreateGroup and the message
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
