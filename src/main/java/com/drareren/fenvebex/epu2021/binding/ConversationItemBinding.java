/*
 * Binds the item_conversation layout, with a thread-type icon, a message line and a name line, to
 * a holder of typed views on a ConstraintLayout root. inflate produces the view tree and delegates
 * to bind, which checks each child in a fixed order. Callers then read the children from the
 * public final fields instead of searching the tree again.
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

public final class ConversationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView threadTypeImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView nameText;

  private ConversationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView threadTypeImage, @NonNull TextView messageText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.threadTypeImage = threadTypeImage;
    this.messageText = messageText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by a separate addView call rather than by the inflater. A true
    // value with a null parent therefore throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run icon, then message, then name. On the first null the block exits with id set
    // to that view, and later views are not checked.
    missingId: {
      id = R.id.itemConversationImageViewThreadType;
      ImageView threadTypeImage = rootView.findViewById(id);
      if (threadTypeImage == null) {
        break missingId;
      }

      id = R.id.itemConversationTextViewMessage;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.itemConversationTextViewName;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root, and each child must already have the
      // declared widget type for the assignments above to succeed.
      return new ConversationItemBinding((ConstraintLayout) rootView, threadTypeImage, messageText,
          nameText);
    }
    // For example, a missing message view produces "Missing required view with ID:
    // <package>:id/itemConversationTextViewMessage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
