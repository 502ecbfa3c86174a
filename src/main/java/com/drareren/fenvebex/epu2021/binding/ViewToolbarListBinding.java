/*
 * Binds the view_toolbar_list layout, a RelativeLayout toolbar holding back, notification and
 * program-menu icons, a messages frame, a title and a create-group icon. bind checks seven ids in
 * a fixed order and stops at the first absent one with a NullPointerException. The notification
 * counter is one of the seven, but it is passed to the constructor and not stored, so it must
 * exist yet cannot be reached through this binding. inflate builds the tree, optionally adds it to
 * a parent, then calls bind.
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

public final class ViewToolbarListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView actionBarBack;

  public final ImageView actionBarNotification;

  public final ImageView actionBarProgramMenu;

  public final FrameLayout actionBarMessages;

  public final AppCompatTextView actionBarTitle;

  public final ImageView actionCreateGroup;

  /**
   * notificationCounter is accepted only to match bind's check; no field receives it.
   */
  private ViewToolbarListBinding(RelativeLayout rootView, ImageView actionBarBack,
      ImageView actionBarNotification, ImageView actionBarProgramMenu, FrameLayout actionBarMessages,
      TextView notificationCounter, AppCompatTextView actionBarTitle,
      ImageView actionCreateGroup) {
    this.rootView = rootView;
    this.actionBarBack = actionBarBack;
    this.actionBarNotification = actionBarNotification;
    this.actionBarProgramMenu = actionBarProgramMenu;
    this.actionBarMessages = actionBarMessages;
    this.actionBarTitle = actionBarTitle;
    this.actionCreateGroup = actionCreateGroup;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewToolbarListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; when attachToParent is true the root is added afterwards,
   * so parent must then be non-null.
   */
  public static ViewToolbarListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_toolbar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewToolbarListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewActionBarBack;
      ImageView actionBarBack = rootView.findViewById(id);
      if (actionBarBack == null) {
        break missingId;
      }

      id = R.id.imageViewActionBarNotification;
      ImageView actionBarNotification = rootView.findViewById(id);
      if (actionBarNotification == null) {
        break missingId;
      }

      id = R.id.imageViewActionBarProgramMenu;
      ImageView actionBarProgramMenu = rootView.findViewById(id);
      if (actionBarProgramMenu == null) {
        break missingId;
      }

      // Bound as a FrameLayout, as in the detail and main toolbars; a view of a different type
      // under this id throws ClassCastException at this assignment.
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

      id = R.id.textViewActionBarTitle;
      AppCompatTextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // This is the last check, so when every other view is present and only this icon is missing,
      // the message names toolbarListImageViewActionCreateGroup.
      id = R.id.toolbarListImageViewActionCreateGroup;
      ImageView actionCreateGroup = rootView.findViewById(id);
      if (actionCreateGroup == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException for any other type.
      return new ViewToolbarListBinding((RelativeLayout) rootView, actionBarBack,
          actionBarNotification, actionBarProgramMenu, actionBarMessages, notificationCounter,
          actionBarTitle, actionCreateGroup);
    }
    // id holds whichever of the seven lookups failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
