/*
 * Binds one row_recipient_select row, a RelativeLayout with a checkbox, a photo and a name, to
 * typed fields. Unlike the activity bindings, this one offers only the three-argument inflate, so
 * callers always choose a parent and whether to attach, as list adapters do. bind requires all
 * three child IDs and throws a NullPointerException naming the first that is absent.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class RowRecipientSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by R.id.checkboxSelect inside the row.
   */
  @NonNull
  public final CheckBox checkboxSelect;

  @NonNull
  public final TextView textViewFName;

  private RowRecipientSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxSelect, @NonNull ImageView imageViewPhoto,
      @NonNull TextView textViewFName) {
    this.rootView = rootView;
    this.checkboxSelect = checkboxSelect;
    this.textViewFName = textViewFName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRecipientSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the list parent with attachToRoot false gives the row layout parameters from that
    // parent without adding it. A list adapter normally passes false and lets the list attach the
    // row.
    View root = inflater.inflate(R.layout.row_recipient_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRecipientSelectBinding bind(@NonNull View rootView) {
    int id;
    // Checks the checkbox, then the photo, then the name. The first missing one is the one
    // reported.
    missingId: {
      id = R.id.checkboxSelect;
      CheckBox checkboxSelect = rootView.findViewById(id);
      if (checkboxSelect == null) {
        break missingId;
      }

      id = R.id.imageViewPhoto;
      ImageView imageViewPhoto = rootView.findViewById(id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.textViewFName;
      TextView textViewFName = rootView.findViewById(id);
      if (textViewFName == null) {
        break missingId;
      }

      // Reached only when all three views exist. The root must be a RelativeLayout for this cast
      // to succeed.
      return new RowRecipientSelectBinding((RelativeLayout) rootView, checkboxSelect,
          imageViewPhoto, textViewFName);
    }
    // Turns the failing ID into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
