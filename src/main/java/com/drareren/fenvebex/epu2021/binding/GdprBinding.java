/*
 * Binds the activity_gdpr screen to a holder on a ConstraintLayout root. inflate builds the tree
 * and calls bind, which requires nine views to be present by id. The holder exposes the accept
 * button, the drop-down and privacy-check images and the privacy WebView as public fields. Every
 * lookup must succeed before the holder is built; the first missing view ends bind with an
 * exception naming it.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class GdprBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatImageView dropDown;

  @NonNull
  public final AppCompatImageView privacyCheck;

  @NonNull
  public final WebView privacyContent;

  private GdprBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton acceptButton,
      @NonNull AppCompatImageView dropDown, @NonNull AppCompatImageView privacyCheck,
      @NonNull WebView privacyContent, @NonNull LinearLayout privacyPolicy,
      @NonNull ScrollView scrollView, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.dropDown = dropDown;
    this.privacyCheck = privacyCheck;
    this.privacyContent = privacyContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GdprBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns a detached root with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GdprBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GdprBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups follow a fixed order, and the first null exits with id set to that view. Views after
    // it are not checked.
    missingId: {
      id = R.id.acceptButton;
      AppCompatButton acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.dropDown;
      AppCompatImageView dropDown = rootView.findViewById(id);
      if (dropDown == null) {
        break missingId;
      }

      id = R.id.privacy_check;
      AppCompatImageView privacyCheck = rootView.findViewById(id);
      if (privacyCheck == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      // privacy_content must be a WebView, since the assignment casts whatever view carries this
      // id.
      WebView privacyContent = rootView.findViewById(id);
      if (privacyContent == null) {
        break missingId;
      }

      // privacy_policy, scrollView and text1 to text3 are checked like the others. The layout must
      // therefore contain them for bind to succeed, although the holder has no public field for
      // them.
      id = R.id.privacy_policy;
      LinearLayout privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = rootView.findViewById(id);
      if (text3 == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a ConstraintLayout.
      return new GdprBinding((ConstraintLayout) rootView, acceptButton, dropDown, privacyCheck,
          privacyContent, privacyPolicy, scrollView, text1, text2, text3);
    }
    // For example, a layout missing text2 gives "Missing required view with ID:
    // <package>:id/text2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
