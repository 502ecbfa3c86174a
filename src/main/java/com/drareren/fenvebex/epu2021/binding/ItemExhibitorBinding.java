/*
 * Wraps the item_exhibitor layout: a ConstraintLayout row with a logo image, firm, stand and type
 * texts, and an included util container bound through ContainerEntityUtilBinding. Only the
 * three-argument inflate exists, so callers always pass a parent argument and choose whether to
 * attach. bind checks the five children in order and throws naming the first missing id.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ItemExhibitorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the view with id containerEntityUtil, whereas ItemFacultyBinding binds the same
   * type from the id layout_entity_util.
   */
  @NonNull
  public final ContainerEntityUtilBinding containerEntityUtil;

  @NonNull
  public final ImageView imageViewExhibitorLogo;

  @NonNull
  public final TextView textViewExhibitorFirm;

  @NonNull
  public final TextView textViewExhibitorStand;

  @NonNull
  public final TextView textViewExhibitorType;

  private ItemExhibitorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContainerEntityUtilBinding containerEntityUtil,
      @NonNull ImageView imageViewExhibitorLogo, @NonNull TextView textViewExhibitorFirm,
      @NonNull TextView textViewExhibitorStand, @NonNull TextView textViewExhibitorType) {
    this.rootView = rootView;
    this.containerEntityUtil = containerEntityUtil;
    this.imageViewExhibitorLogo = imageViewExhibitorLogo;
    this.textViewExhibitorFirm = textViewExhibitorFirm;
    this.textViewExhibitorStand = textViewExhibitorStand;
    this.textViewExhibitorType = textViewExhibitorType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExhibitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater apply the parent's layout params to
    // the row without adding it. Adding only happens when attachToParent is true, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_exhibitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExhibitorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.containerEntityUtil;
      View containerEntityUtil = rootView.findViewById(id);
      if (containerEntityUtil == null) {
        break missingId;
      }
      // The include is bound before the logo lookup, so a failure inside
      // ContainerEntityUtilBinding.bind happens before any later id is checked.
      ContainerEntityUtilBinding binding_containerEntityUtil = ContainerEntityUtilBinding.bind(containerEntityUtil);

      id = R.id.imageViewExhibitorLogo;
      ImageView imageViewExhibitorLogo = rootView.findViewById(id);
      if (imageViewExhibitorLogo == null) {
        break missingId;
      }

      id = R.id.textViewExhibitorFirm;
      TextView textViewExhibitorFirm = rootView.findViewById(id);
      if (textViewExhibitorFirm == null) {
        break missingId;
      }

      id = R.id.textViewExhibitorStand;
      TextView textViewExhibitorStand = rootView.findViewById(id);
      if (textViewExhibitorStand == null) {
        break missingId;
      }

      id = R.id.textViewExhibitorType;
      TextView textViewExhibitorType = rootView.findViewById(id);
      if (textViewExhibitorType == null) {
        break missingId;
      }

      // The root is cast last; a root that is not a ConstraintLayout throws ClassCastException
      // after every lookup has passed.
      return new ItemExhibitorBinding((ConstraintLayout) rootView, binding_containerEntityUtil,
          imageViewExhibitorLogo, textViewExhibitorFirm, textViewExhibitorStand,
          textViewExhibitorType);
    }
    // Only reached through a break, so id names the first of the five lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
