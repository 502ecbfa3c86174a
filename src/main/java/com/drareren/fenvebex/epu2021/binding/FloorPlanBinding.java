/*
 * Binds the activity_floor_plan screen, a RelativeLayout with an exhibitor-location image and a
 * zoomable map view, to a typed holder. inflate, with or without a parent, builds the tree and
 * calls bind. bind looks up both children and returns the holder, or throws naming the first
 * missing one.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.drareren.fenvebex.epu2021.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FloorPlanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView exhibitorLocationImage;

  @NonNull
  public final SubsamplingScaleImageView map;

  private FloorPlanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView exhibitorLocationImage, @NonNull SubsamplingScaleImageView map) {
    this.rootView = rootView;
    this.exhibitorLocationImage = exhibitorLocationImage;
    this.map = map;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false yields a detached root with no parent layout params
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is a separate addView call that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_floor_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorPlanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The location image is looked up before the map, so when both are absent the error names
    // imageViewExhibitorLocation.
    missingId: {
      id = R.id.imageViewExhibitorLocation;
      ImageView exhibitorLocationImage = rootView.findViewById(id);
      if (exhibitorLocationImage == null) {
        break missingId;
      }

      id = R.id.imageViewMap;
      // The map must be a SubsamplingScaleImageView from the subsampling-scale-image-view library.
      // Another view class with this id throws ClassCastException at this assignment.
      SubsamplingScaleImageView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check, so the layout root must be of that
      // type.
      return new FloorPlanBinding((RelativeLayout) rootView, exhibitorLocationImage, map);
    }
    // For example, a layout without the map gives "Missing required view with ID:
    // <package>:id/imageViewMap".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
