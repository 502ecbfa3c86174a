/*
 * Wraps the item_faculty layout: a ConstraintLayout with a circular image, a full-name text, an
 * indicator image and an included util container. bind requires four ids, imageViewFacultyImage,
 * imageViewIndicator, layout_entity_util and textViewFacultyFullName, and throws naming the first
 * absent one. Only after all four pass does the private constructor run.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemFacultyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CircleImageView comes from the de.hdodenhof library. The view under this id must be that
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView imageViewFacultyImage;

  /**
   * Nested binding built by ContainerEntityUtilBinding.bind from the included view under
   * R.id.layout_entity_util.
   */
  @NonNull
  public final ContainerEntityUtilBinding layoutEntityUtil;

  @NonNull
  public final AppCompatTextView textViewFacultyFullName;

  private ItemFacultyBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imageViewFacultyImage, @NonNull ImageView imageViewIndicator,
      @NonNull ContainerEntityUtilBinding layoutEntityUtil,
      @NonNull AppCompatTextView textViewFacultyFullName) {
    this.rootView = rootView;
    this.imageViewFacultyImage = imageViewFacultyImage;
    this.layoutEntityUtil = layoutEntityUtil;
    this.textViewFacultyFullName = textViewFacultyFullName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFacultyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached to get the row root back with the parent's layout params; it is added to
    // parent only when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_faculty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFacultyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.imageViewFacultyImage;
      CircleImageView imageViewFacultyImage = rootView.findViewById(id);
      if (imageViewFacultyImage == null) {
        break missingId;
      }

      // Required: a layout without R.id.imageViewIndicator makes bind throw, naming it, before
      // layout_entity_util is searched.
      id = R.id.imageViewIndicator;
      ImageView imageViewIndicator = rootView.findViewById(id);
      if (imageViewIndicator == null) {
        break missingId;
      }

      id = R.id.layout_entity_util;
      View layoutEntityUtil = rootView.findViewById(id);
      if (layoutEntityUtil == null) {
        break missingId;
      }
      // The include is bound before the name lookup, so checks inside it run first.
      ContainerEntityUtilBinding binding_layoutEntityUtil = ContainerEntityUtilBinding.bind(layoutEntityUtil);

      id = R.id.textViewFacultyFullName;
      AppCompatTextView textViewFacultyFullName = rootView.findViewById(id);
      if (textViewFacultyFullName == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only here, after all four lookups succeed.
      return new ItemFacultyBinding((ConstraintLayout) rootView, imageViewFacultyImage,
          imageViewIndicator, binding_layoutEntityUtil, textViewFacultyFullName);
    }
    // id holds the failed lookup, turned into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
