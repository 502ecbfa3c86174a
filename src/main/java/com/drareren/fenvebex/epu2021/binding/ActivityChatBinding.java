/*
 * Gives typed access to the views of the activity_chat layout. inflate builds the view tree and
 * passes it to bind. bind looks up the camera, gallery and send buttons, the text input, the input
 * container and the message list by id, and throws an exception if any of them is absent. The root
 * must be a LinearLayout, and contentLayout is that same root rather than a separate child, so it
 * is the object getRoot returns.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; holds the same object as contentLayout.
   */
  private final LinearLayout rootView;

  public final ImageButton buttonCamera;

  public final ImageButton buttonGallery;

  public final ImageButton buttonSend;

  public final LinearLayout contentLayout;

  public final EditText editTextInput;

  public final LinearLayout linearInputContainer;

  public final RecyclerView recycleViewMessage;

  private ActivityChatBinding(LinearLayout rootView, ImageButton buttonCamera,
      ImageButton buttonGallery, ImageButton buttonSend, LinearLayout contentLayout,
      EditText editTextInput, LinearLayout linearInputContainer, RecyclerView recycleViewMessage) {
    this.rootView = rootView;
    this.buttonCamera = buttonCamera;
    this.buttonGallery = buttonGallery;
    this.buttonSend = buttonSend;
    this.contentLayout = contentLayout;
    this.editTextInput = editTextInput;
    this.linearInputContainer = linearInputContainer;
    this.recycleViewMessage = recycleViewMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  public static ActivityChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, and the view is added afterwards; passing parent still
    // lets the inflater build layout params for the root. If attachToParent is true, parent must
    // not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityChatBinding bind(View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break leaves id holding the first required view
    // that was not found, in the order below.
    missingId: {
      id = R.id.buttonCamera;
      ImageButton buttonCamera = rootView.findViewById(id);
      if (buttonCamera == null) {
        break missingId;
      }

      id = R.id.buttonGallery;
      ImageButton buttonGallery = rootView.findViewById(id);
      if (buttonGallery == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      ImageButton buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view exception.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.editTextInput;
      EditText editTextInput = rootView.findViewById(id);
      if (editTextInput == null) {
        break missingId;
      }

      id = R.id.linearInputContainer;
      LinearLayout linearInputContainer = rootView.findViewById(id);
      if (linearInputContainer == null) {
        break missingId;
      }

      id = R.id.recycleViewMessage;
      RecyclerView recycleViewMessage = rootView.findViewById(id);
      if (recycleViewMessage == null) {
        break missingId;
      }

      return new ActivityChatBinding((LinearLayout) rootView, buttonCamera, buttonGallery,
          buttonSend, contentLayout, editTextInput, linearInputContainer, recycleViewMessage);
    }
    // Turns the numeric id into its resource name; for example, a missing send button gives a
    // message ending in the package:id/buttonSend form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
