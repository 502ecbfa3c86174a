/*
 * Binds the view_toolbar_main layout, a RelativeLayout toolbar with an action container, code,
 * notification and program-menu icons, a login text, messages and QR frames, a notification
 * counter and a title. Every view it requires is stored, so each of its nine lookups has a public
 * field. inflate builds the tree, attaches it to a parent only when asked, and delegates to bind,
 * which ends with a NullPointerException naming the first missing id.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ViewToolbarMainBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * A LinearLayout found by lookup, so it is a descendant distinct from the root, which must be a
   * RelativeLayout.
   */
  public final LinearLayout actionContainer;

  public final ImageView actionBarCode;

  public final ImageView actionBarNotification;

  public final ImageView actionBarProgramMenu;

  public final AppCompatTextView actionBarLogin;

  public final FrameLayout actionBarMessages;

  public final TextView notificationCounter;

  public final FrameLayout actionBarQr;

  /**
   * Holds the view with id textViewActionBarTitle; it is typed TextView here, while the list and
   * detail toolbars use AppCompatTextView for the same id.
   */
  public final TextView title;

  private ViewToolbarMainBinding(RelativeLayout rootView, LinearLayout actionContainer,
      ImageView actionBarCode, ImageView actionBarNotification, ImageView actionBarProgramMenu,
      AppCompatTextView actionBarLogin, FrameLayout actionBarMessages, TextView notificationCounter,
      FrameLayout actionBarQr, TextView title) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.actionBarCode = actionBarCode;
    this.actionBarNotification = actionBarNotification;
    this.actionBarProgramMenu = actionBarProgramMenu;
    this.actionBarLogin = actionBarLogin;
    this.actionBarMessages = actionBarMessages;
    this.notificationCounter = notificationCounter;
    this.actionBarQr = actionBarQr;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewToolbarMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added with addView only when attachToParent is true; a null
   * parent in that case throws.
   */
  public static ViewToolbarMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_toolbar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewToolbarMainBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout missing several views reports actionContainer before any of the
      // icons.
      id = R.id.actionContainer;
      LinearLayout actionContainer = rootView.findViewById(id);
      if (actionContainer == null) {
        break missingId;
      }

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

      id = R.id.imageViewActionBarProgramMenu;
      ImageView actionBarProgramMenu = rootView.findViewById(id);
      if (actionBarProgramMenu == null) {
        break missingId;
      }

      // Typed as AppCompatTextView; a plain TextView under this id is returned by findViewById but
      // throws ClassCastException when assigned.
      id = R.id.textViewActionBarLogin;
      AppCompatTextView actionBarLogin = rootView.findViewById(id);
      if (actionBarLogin == null) {
        break missingId;
      }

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

      id = R.id.textViewActionBarQR;
      FrameLayout actionBarQr = rootView.findViewById(id);
      if (actionBarQr == null) {
        break missingId;
      }

      id = R.id.textViewActionBarTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root and runs only after all nine lookups pass.
      return new ViewToolbarMainBinding((RelativeLayout) rootView, actionContainer, actionBarCode,
          actionBarNotification, actionBarProgramMenu, actionBarLogin, actionBarMessages,
          notificationCounter, actionBarQr, title);
    }
    // For example, if only the title is missing, id is R.id.textViewActionBarTitle and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
