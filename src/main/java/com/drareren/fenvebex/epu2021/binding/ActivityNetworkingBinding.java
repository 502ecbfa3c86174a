/*
 * Wraps the activity_networking layout: a RelativeLayout root with a navigation row of two image
 * views, a message container, an unread-count text, a text for the disabled state, a ViewPager and
 * a SwitchCompat. bind resolves eight children in declaration order and returns a holder only when
 * every one is present. The first absent id ends the search, and its resource name goes into a
 * NullPointerException. The constructor is private and only bind calls it, so each instance
 * returned has all fields non-null.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityNetworkingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by findViewById anywhere below the root, so it need not be a direct child of the
   * RelativeLayout.
   */
  @NonNull
  public final LinearLayout networkingContainerNavigation;

  @NonNull
  public final ImageView networkingImageViewContacts;

  @NonNull
  public final ImageView networkingImageViewConversations;

  /**
   * Typed as RelativeLayout, so the layout must declare this id with that class or bind throws
   * ClassCastException at the assignment.
   */
  @NonNull
  public final RelativeLayout networkingMessageContainer;

  @NonNull
  public final TextView networkingTextViewDisabledNetworking;

  @NonNull
  public final TextView networkingTextViewUnreadMessagesCounter;

  @NonNull
  public final ViewPager networkingViewPager;

  /**
   * SwitchCompat from AppCompat, not the framework Switch; the declared view must be that class or
   * a subclass.
   */
  @NonNull
  public final SwitchCompat switchNetworkAbility;

  private ActivityNetworkingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout networkingContainerNavigation,
      @NonNull ImageView networkingImageViewContacts,
      @NonNull ImageView networkingImageViewConversations,
      @NonNull RelativeLayout networkingMessageContainer,
      @NonNull TextView networkingTextViewDisabledNetworking,
      @NonNull TextView networkingTextViewUnreadMessagesCounter,
      @NonNull ViewPager networkingViewPager, @NonNull SwitchCompat switchNetworkAbility) {
    this.rootView = rootView;
    this.networkingContainerNavigation = networkingContainerNavigation;
    this.networkingImageViewContacts = networkingImageViewContacts;
    this.networkingImageViewConversations = networkingImageViewConversations;
    this.networkingMessageContainer = networkingMessageContainer;
    this.networkingTextViewDisabledNetworking = networkingTextViewDisabledNetworking;
    this.networkingTextViewUnreadMessagesCounter = networkingTextViewUnreadMessagesCounter;
    this.networkingViewPager = networkingViewPager;
    this.switchNetworkAbility = switchNetworkAbility;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkingBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so no parent layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; attaching happens
    // below and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_networking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup, so later ids
    // are never tried. If networkingMessageContainer is missing, for example, the four ids after
    // it are skipped and only it is reported.
    missingId: {
      id = R.id.networkingContainerNavigation;
      LinearLayout networkingContainerNavigation = rootView.findViewById(id);
      if (networkingContainerNavigation == null) {
        break missingId;
      }

      id = R.id.networkingImageViewContacts;
      ImageView networkingImageViewContacts = rootView.findViewById(id);
      if (networkingImageViewContacts == null) {
        break missingId;
      }

      id = R.id.networkingImageViewConversations;
      ImageView networkingImageViewConversations = rootView.findViewById(id);
      if (networkingImageViewConversations == null) {
        break missingId;
      }

      id = R.id.networkingMessageContainer;
      RelativeLayout networkingMessageContainer = rootView.findViewById(id);
      if (networkingMessageContainer == null) {
        break missingId;
      }

      id = R.id.networkingTextViewDisabledNetworking;
      TextView networkingTextViewDisabledNetworking = rootView.findViewById(id);
      if (networkingTextViewDisabledNetworking == null) {
        break missingId;
      }

      id = R.id.networkingTextViewUnreadMessagesCounter;
      TextView networkingTextViewUnreadMessagesCounter = rootView.findViewById(id);
      if (networkingTextViewUnreadMessagesCounter == null) {
        break missingId;
      }

      id = R.id.networkingViewPager;
      ViewPager networkingViewPager = rootView.findViewById(id);
      if (networkingViewPager == null) {
        break missingId;
      }

      id = R.id.switchNetworkAbility;
      SwitchCompat switchNetworkAbility = rootView.findViewById(id);
      if (switchNetworkAbility == null) {
        break missingId;
      }

      // The root is cast last, after all eight lookups succeed; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new ActivityNetworkingBinding((RelativeLayout) rootView, networkingContainerNavigation,
          networkingImageViewContacts, networkingImageViewConversations, networkingMessageContainer,
          networkingTextViewDisabledNetworking, networkingTextViewUnreadMessagesCounter,
          networkingViewPager, switchNetworkAbility);
    }
    // getResourceName maps the failed id to its package:id/name form, which is appended to the
    // fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
