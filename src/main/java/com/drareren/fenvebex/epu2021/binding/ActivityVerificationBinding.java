/*
 * Binds the activity_verification layout, a RelativeLayout holding the code entry, progress and
 * message views, to typed fields. Callers either inflate the layout, which then flows into bind,
 * or call bind on a view they already have. bind checks eight IDs in a fixed order and creates the
 * binding only when all are present. Otherwise it throws a NullPointerException naming the first
 * missing ID. Several field names differ from their layout IDs, so renaming an ID in the layout
 * also requires a change in bind.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityVerificationBinding implements ViewBinding {
  /**
   * The RelativeLayout passed to bind, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by R.id.buttonCancel, not by a matching field name.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button verifyCodeButton;

  @NonNull
  public final EditText codeEditText;

  /**
   * Looked up by R.id.linearCode.
   */
  @NonNull
  public final LinearLayout codeLayout;

  /**
   * Looked up by R.id.linearProcess.
   */
  @NonNull
  public final LinearLayout processLayout;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView messageTextView;

  private ActivityVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cancelButton, @NonNull Button verifyCodeButton,
      @NonNull EditText codeEditText, @NonNull LinearLayout codeLayout,
      @NonNull LinearLayout processLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView errorTextView, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.verifyCodeButton = verifyCodeButton;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.processLayout = processLayout;
    this.errorTextView = errorTextView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout's root is returned, then attaches manually only on request.
    // Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a break jumps past the constructor call to the error path, with id holding
    // the failed lookup.
    missingId: {
      // The order of these lookups decides which ID the exception reports when several views are
      // absent.
      id = R.id.buttonCancel;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.buttonVerifyCode;
      Button verifyCodeButton = rootView.findViewById(id);
      if (verifyCodeButton == null) {
        break missingId;
      }

      id = R.id.editTextCode;
      EditText codeEditText = rootView.findViewById(id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.linearCode;
      LinearLayout codeLayout = rootView.findViewById(id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.linearProcess;
      LinearLayout processLayout = rootView.findViewById(id);
      if (processLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The field names are the reverse of their IDs: errorTextView comes from textViewError and
      // messageTextView from textViewMessage.
      id = R.id.textViewError;
      TextView errorTextView = rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null. Casting the root to RelativeLayout
      // can still throw.
      return new ActivityVerificationBinding((RelativeLayout) rootView, cancelButton,
          verifyCodeButton, codeEditText, codeLayout, processLayout, progressBar, errorTextView,
          messageTextView);
    }
    // Example: if only editTextCode is absent, the exception names that resource, and no later
    // lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
