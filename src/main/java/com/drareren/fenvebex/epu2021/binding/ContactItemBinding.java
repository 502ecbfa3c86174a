/*
 * Binds the item_contact layout, a LinearLayout row with an activity-indicator image and a name
 * text view, into a holder with one public field per child. inflate creates the tree from the
 * layout resource and hands it to bind. bind looks up each child by id and fails fast, naming the
 * first one that is absent.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView activityIndicator;

  @NonNull
  public final TextView name;

  private ContactItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView activityIndicator, @NonNull TextView name) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater apply the parent's layout
    // params. The root is added manually only when requested, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The indicator is checked first, so when both views are missing the error names
    // itemContactImageViewActivityIndicator.
    missingId: {
      id = R.id.itemContactImageViewActivityIndicator;
      ImageView activityIndicator = rootView.findViewById(id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.itemContactTextViewName;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; the cast is unchecked and throws
      // ClassCastException for any other root.
      return new ContactItemBinding((LinearLayout) rootView, activityIndicator, name);
    }
    // id still holds the lookup that failed, and the resource name makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
