/*
 * Binds a home screen tree that is already inflated: there is no inflate method, so the caller
 * must inflate the layout and pass its root to bind. bind looks up the top, bottom and background
 * images, a progress bar with its description text, a scroll view and a table by id, and stops
 * with a NullPointerException at the first one missing. contentLayout is the RelativeLayout root
 * itself, the same object getRoot returns.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class HomeBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView homeBottomImage;

  public final ImageView homeTopImage;

  public final ImageView mainBackgroundImage;

  public final ProgressBar progressBar;

  public final RelativeLayout contentLayout;

  public final ScrollView homeScrollView;

  public final TableLayout homeTable;

  public final TextView progressDescription;

  private HomeBinding(RelativeLayout rootView, ImageView homeBottomImage, ImageView homeTopImage,
      ImageView mainBackgroundImage, ProgressBar progressBar, RelativeLayout contentLayout,
      ScrollView homeScrollView, TableLayout homeTable, TextView progressDescription) {
    this.rootView = rootView;
    this.homeBottomImage = homeBottomImage;
    this.homeTopImage = homeTopImage;
    this.mainBackgroundImage = mainBackgroundImage;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.homeScrollView = homeScrollView;
    this.homeTable = homeTable;
    this.progressDescription = progressDescription;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HomeBinding bind(View rootView) {
    int id;
    missingId: {
      // The lookup order here, images first and the description last, fixes which id is reported
      // when several views are absent. For example, with both the progress bar and the table
      // missing, the message names progressBarHome.
      id = R.id.imageViewHomeBottom;
      ImageView homeBottomImage = rootView.findViewById(id);
      if (homeBottomImage == null) {
        break missingId;
      }

      id = R.id.imageViewHomeTop;
      ImageView homeTopImage = rootView.findViewById(id);
      if (homeTopImage == null) {
        break missingId;
      }

      id = R.id.imageViewMainBackground;
      ImageView mainBackgroundImage = rootView.findViewById(id);
      if (mainBackgroundImage == null) {
        break missingId;
      }

      id = R.id.progressBarHome;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Not found by id: the root is cast, so a root that is not a RelativeLayout throws
      // ClassCastException here, before the scroll view and the table are checked.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.scrollViewHome;
      ScrollView homeScrollView = rootView.findViewById(id);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.tableLayoutHome;
      TableLayout homeTable = rootView.findViewById(id);
      if (homeTable == null) {
        break missingId;
      }

      id = R.id.textViewProgressBarDescriptionHome;
      TextView progressDescription = rootView.findViewById(id);
      if (progressDescription == null) {
        break missingId;
      }

      return new HomeBinding((RelativeLayout) rootView, homeBottomImage, homeTopImage,
          mainBackgroundImage, progressBar, contentLayout, homeScrollView, homeTable,
          progressDescription);
    }
    // id holds the last id assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
