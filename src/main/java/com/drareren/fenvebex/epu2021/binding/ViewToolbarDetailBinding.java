/*
 * Binds the view_toolbar_detail layout, a RelativeLayout toolbar with back, code, notification and
 * share icons, a notification counter and a title. bind requires eight views by id. Two of them, a
 * messages frame and a QR frame, are passed to the constructor but not kept, so they must exist in
 * the layout even though no field exposes them. inflate builds the tree and hands it to bind; a
 * missing view ends in a NullPointerException that names its id.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ViewToolbarDetailBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView actionBarBack;

  public final ImageView actionBarCode;

  public final ImageView actionBarNotification;

  public final ImageView actionBarShare;

  public final TextView notificationCounter;

  public final AppCompatTextView actionBarTitle;

  /**
   * actionBarMessages and actionBarQr are accepted only to match bind's checks; neither is
   * assigned to a field.
   */
  private ViewToolbarDetailBinding(RelativeLayout rootView, ImageView actionBarBack,
      ImageView actionBarCode, ImageView actionBarNotification, ImageView actionBarShare,
      FrameLayout actionBarMessages, TextView notificationCounter, FrameLayout actionBarQr,
      AppCompatTextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBack = actionBarBack;
    this.actionBarCode = actionBarCode;
    this.actionBarNotification = actionBarNotification;
    this.actionBarShare = actionBarShare;
    this.notificationCounter = notificationCounter;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewToolbarDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added with addView only when attachToParent is true, which
   * requires a non-null parent.
   */
  public static ViewToolbarDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_toolbar_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewToolbarDetailBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewActionBarBack;
      ImageView actionBarBack = rootView.findViewById(id);
      if (actionBarBack == null) {
        break missingId;
      }

      // Unlike the ids around it, this one uses underscores; the lookup must match the layout's
      // spelling exactly, and ViewToolbarMainBinding looks up the same id.
      id = R.id.imageView_action_bar_code;
      ImageView actionBarCode = rootView.findViewById(id);
      if (actionBarCode == null) {
        break missingId;
      }

      id = R.id.imageViewActionBarNotification;
      ImageView actionBarNotification = rootView.findViewById(id);
      if (actionBarNotification == null) {
        break missingId;
      }

      id = R.id.imageViewActionBarShare;
      ImageView actionBarShare = rootView.findViewById(id);
      if (actionBarShare == null) {
        break missingId;
      }

      // Bound as a FrameLayout; if the view under this id has another type, the assignment throws
      // ClassCastException instead of the missing-view exception.
      id = R.id.textViewActionBarMessages;
      FrameLayout actionBarMessages = rootView.findViewById(id);
      if (actionBarMessages == null) {
        break missingId;
      }

      id = R.id.textViewActionBarNotificationCounter;
      TextView notificationCounter = rootView.findViewById(id);
      if (notificationCounter == null) {
        break missingId;
      }

      // Also bound as a FrameLayout, so the same type rule applies to this id.
      id = R.id.textViewActionBarQR;
      FrameLayout actionBarQr = rootView.findViewById(id);
      if (actionBarQr == null) {
        break missingId;
      }

      id = R.id.textViewActionBarTitle;
      AppCompatTextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root and runs only after all eight lookups succeed.
      return new ViewToolbarDetailBinding((RelativeLayout) rootView, actionBarBack, actionBarCode,
          actionBarNotification, actionBarShare, actionBarMessages, notificationCounter, actionBarQr,
          actionBarTitle);
    }
    // For example, if every view but the QR frame is present, id is R.id.textViewActionBarQR and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
