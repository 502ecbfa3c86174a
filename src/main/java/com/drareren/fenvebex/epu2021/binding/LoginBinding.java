/*
 * Binds the activity_login screen, a RelativeLayout root with the username and password fields,
 * the login button, form and progress containers, an image and three message text views. inflate
 * creates the tree and calls bind, which requires eleven views by id. Only a fully resolved tree
 * yields a holder; the first missing view ends bind with an exception naming it. The rootLayout
 * field is the root itself, so it and getRoot() refer to one object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonLogin;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextUsername;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout linearLoginForm;

  @NonNull
  public final LinearLayout linearLoginProcess;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView textViewLoginContinue;

  @NonNull
  public final TextView textViewLoginError;

  @NonNull
  public final TextView textViewLoginMessage;

  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton buttonLogin,
      @NonNull EditText editTextPassword, @NonNull EditText editTextUsername,
      @NonNull ImageView imageView3, @NonNull LinearLayout linearForm,
      @NonNull LinearLayout linearLoginForm, @NonNull LinearLayout linearLoginProcess,
      @NonNull RelativeLayout rootLayout, @NonNull ProgressBar progressBarLogin,
      @NonNull TextView textViewLoginContinue, @NonNull TextView textViewLoginError,
      @NonNull TextView textViewLoginMessage) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.editTextPassword = editTextPassword;
    this.editTextUsername = editTextUsername;
    this.imageView3 = imageView3;
    this.linearLoginForm = linearLoginForm;
    this.linearLoginProcess = linearLoginProcess;
    this.rootLayout = rootLayout;
    this.textViewLoginContinue = textViewLoginContinue;
    this.textViewLoginError = textViewLoginError;
    this.textViewLoginMessage = textViewLoginMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns a detached root with no parent layout params
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done below by addView, not by the inflater, so a true attachToParent with a
    // null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run in a fixed order and stop at the first null. If both text fields are absent,
    // only editTextPassword is reported, because it is checked before editTextUsername.
    missingId: {
      id = R.id.buttonLogin;
      // Each assignment casts the found view to the declared type, so a view of another class
      // under the id throws ClassCastException instead of reaching the missing-view path.
      AppCompatButton buttonLogin = rootView.findViewById(id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      EditText editTextPassword = rootView.findViewById(id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextUsername;
      EditText editTextUsername = rootView.findViewById(id);
      if (editTextUsername == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      // linear_form and linearLoginForm are distinct ids, and both must be present for bind to
      // succeed.
      id = R.id.linear_form;
      LinearLayout linearForm = rootView.findViewById(id);
      if (linearForm == null) {
        break missingId;
      }

      id = R.id.linearLoginForm;
      LinearLayout linearLoginForm = rootView.findViewById(id);
      if (linearLoginForm == null) {
        break missingId;
      }

      id = R.id.linearLoginProcess;
      LinearLayout linearLoginProcess = rootView.findViewById(id);
      if (linearLoginProcess == null) {
        break missingId;
      }

      // rootLayout is the root cast rather than a searched child, so it needs no null check and it
      // always shares identity with rootView.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // progressBarLogin must exist in the layout and be a ProgressBar for bind to pass this step.
      id = R.id.progressBarLogin;
      ProgressBar progressBarLogin = rootView.findViewById(id);
      if (progressBarLogin == null) {
        break missingId;
      }

      id = R.id.textViewLoginContinue;
      TextView textViewLoginContinue = rootView.findViewById(id);
      if (textViewLoginContinue == null) {
        break missingId;
      }

      id = R.id.textViewLoginError;
      TextView textViewLoginError = rootView.findViewById(id);
      if (textViewLoginError == null) {
        break missingId;
      }

      id = R.id.textViewLoginMessage;
      TextView textViewLoginMessage = rootView.findViewById(id);
      if (textViewLoginMessage == null) {
        break missingId;
      }

      // The constructor takes several parameters of the same type in a row, such as the three
      // LinearLayouts and the three TextViews. Reordering these arguments would compile but attach
      // the wrong views.
      return new LoginBinding((RelativeLayout) rootView, buttonLogin, editTextPassword,
          editTextUsername, imageView3, linearForm, linearLoginForm, linearLoginProcess,
          rootLayout, progressBarLogin, textViewLoginContinue, textViewLoginError,
          textViewLoginMessage);
    }
    // Reached only through a break. For example, a layout missing the error text gives "Missing
    // required view with ID: <package>:id/textViewLoginError".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
