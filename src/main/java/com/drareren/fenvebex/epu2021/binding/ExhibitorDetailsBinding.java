/*
 * Inflates the exhibitor details screen and holds its header image, title and type texts, three
 * action buttons, and seven rows: about, address, email, firm, phone, stand and website. Each row
 * is exposed twice, as its LinearLayout container and as the AppCompatTextView inside it, and the
 * binding itself does not link the two. bind looks up twenty views by ID in field order and takes
 * the scroll view from the root itself. The first missing ID aborts the chain and is named in a
 * NullPointerException.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.drareren.fenvebex.epu2021.R;

import androidx.viewbinding.ViewBinding;

public final class ExhibitorDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The three buttons are typed as AppCompatButton, so the layout must declare views of that
   * class. Otherwise the typed lookup in bind throws ClassCastException at the assignment.
   */
  @NonNull
  public final AppCompatButton buttonEvaluate;

  @NonNull
  public final AppCompatButton buttonMyVisits;

  @NonNull
  public final AppCompatButton buttonNotes;

  /**
   * This container pairs with textViewAbout by suffix, and the same pairing holds for the other
   * six containers and their texts. The binding keeps each pair as separate fields.
   */
  @NonNull
  public final LinearLayout containerAbout;

  @NonNull
  public final LinearLayout containerAddress;

  @NonNull
  public final LinearLayout containerEmail;

  @NonNull
  public final LinearLayout containerFirm;

  @NonNull
  public final LinearLayout containerPhone;

  @NonNull
  public final LinearLayout containerStand;

  @NonNull
  public final LinearLayout containerWebsite;

  @NonNull
  public final ImageView imageViewHeader;

  /**
   * This is the same object as the root returned by getRoot, not a child view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView textViewAbout;

  @NonNull
  public final AppCompatTextView textViewAddress;

  @NonNull
  public final AppCompatTextView textViewEmail;

  @NonNull
  public final AppCompatTextView textViewFirm;

  @NonNull
  public final AppCompatTextView textViewPhone;

  @NonNull
  public final AppCompatTextView textViewStand;

  @NonNull
  public final AppCompatTextView textViewTitle;

  @NonNull
  public final AppCompatTextView textViewType;

  @NonNull
  public final AppCompatTextView textViewWebsite;

  /**
   * Parameter order must match the argument list in bind exactly. Many parameters share a type, so
   * a swap would still compile yet bind the wrong views to the wrong fields.
   */
  private ExhibitorDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton buttonEvaluate, @NonNull AppCompatButton buttonMyVisits,
      @NonNull AppCompatButton buttonNotes, @NonNull LinearLayout containerAbout,
      @NonNull LinearLayout containerAddress, @NonNull LinearLayout containerEmail,
      @NonNull LinearLayout containerFirm, @NonNull LinearLayout containerPhone,
      @NonNull LinearLayout containerStand, @NonNull LinearLayout containerWebsite,
      @NonNull ImageView imageViewHeader, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView textViewAbout, @NonNull AppCompatTextView textViewAddress,
      @NonNull AppCompatTextView textViewEmail, @NonNull AppCompatTextView textViewFirm,
      @NonNull AppCompatTextView textViewPhone, @NonNull AppCompatTextView textViewStand,
      @NonNull AppCompatTextView textViewTitle, @NonNull AppCompatTextView textViewType,
      @NonNull AppCompatTextView textViewWebsite) {
    this.rootView = rootView;
    this.buttonEvaluate = buttonEvaluate;
    this.buttonMyVisits = buttonMyVisits;
    this.buttonNotes = buttonNotes;
    this.containerAbout = containerAbout;
    this.containerAddress = containerAddress;
    this.containerEmail = containerEmail;
    this.containerFirm = containerFirm;
    this.containerPhone = containerPhone;
    this.containerStand = containerStand;
    this.containerWebsite = containerWebsite;
    this.imageViewHeader = imageViewHeader;
    this.scrollView = scrollView;
    this.textViewAbout = textViewAbout;
    this.textViewAddress = textViewAddress;
    this.textViewEmail = textViewEmail;
    this.textViewFirm = textViewFirm;
    this.textViewPhone = textViewPhone;
    this.textViewStand = textViewStand;
    this.textViewTitle = textViewTitle;
    this.textViewType = textViewType;
    this.textViewWebsite = textViewWebsite;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExhibitorDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToParent false, so the inflated NestedScrollView is what gets returned.
    // The parent, when given, only supplies layout params, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_exhibtor_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorDetailsBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, so when several views are missing only the first in this order
    // is reported. For example, with both containerEmail and textViewTitle absent, the message
    // names containerEmail.
    missingId: {
      id = R.id.buttonEvaluate;
      AppCompatButton buttonEvaluate = rootView.findViewById(id);
      if (buttonEvaluate == null) {
        break missingId;
      }

      id = R.id.buttonMyVisits;
      AppCompatButton buttonMyVisits = rootView.findViewById(id);
      if (buttonMyVisits == null) {
        break missingId;
      }

      id = R.id.buttonNotes;
      AppCompatButton buttonNotes = rootView.findViewById(id);
      if (buttonNotes == null) {
        break missingId;
      }

      id = R.id.containerAbout;
      LinearLayout containerAbout = rootView.findViewById(id);
      if (containerAbout == null) {
        break missingId;
      }

      id = R.id.containerAddress;
      LinearLayout containerAddress = rootView.findViewById(id);
      if (containerAddress == null) {
        break missingId;
      }

      id = R.id.containerEmail;
      LinearLayout containerEmail = rootView.findViewById(id);
      if (containerEmail == null) {
        break missingId;
      }

      id = R.id.containerFirm;
      LinearLayout containerFirm = rootView.findViewById(id);
      if (containerFirm == null) {
        break missingId;
      }

      id = R.id.containerPhone;
      LinearLayout containerPhone = rootView.findViewById(id);
      if (containerPhone == null) {
        break missingId;
      }

      id = R.id.containerStand;
      LinearLayout containerStand = rootView.findViewById(id);
      if (containerStand == null) {
        break missingId;
      }

      id = R.id.containerWebsite;
      LinearLayout containerWebsite = rootView.findViewById(id);
      if (containerWebsite == null) {
        break missingId;
      }

      id = R.id.imageViewHeader;
      ImageView imageViewHeader = rootView.findViewById(id);
      if (imageViewHeader == null) {
        break missingId;
      }

      // The scroll view is taken from the root without a lookup, so it never leads to the
      // missing-ID path. id still holds imageViewHeader's ID at this point, but the next step
      // reassigns it before any break can read it. A root of another type throws
      // ClassCastException here.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.textViewAbout;
      AppCompatTextView textViewAbout = rootView.findViewById(id);
      if (textViewAbout == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      AppCompatTextView textViewAddress = rootView.findViewById(id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewEmail;
      AppCompatTextView textViewEmail = rootView.findViewById(id);
      if (textViewEmail == null) {
        break missingId;
      }

      id = R.id.textViewFirm;
      AppCompatTextView textViewFirm = rootView.findViewById(id);
      if (textViewFirm == null) {
        break missingId;
      }

      id = R.id.textViewPhone;
      AppCompatTextView textViewPhone = rootView.findViewById(id);
      if (textViewPhone == null) {
        break missingId;
      }

      id = R.id.textViewStand;
      AppCompatTextView textViewStand = rootView.findViewById(id);
      if (textViewStand == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      AppCompatTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewType;
      AppCompatTextView textViewType = rootView.findViewById(id);
      if (textViewType == null) {
        break missingId;
      }

      id = R.id.textViewWebsite;
      AppCompatTextView textViewWebsite = rootView.findViewById(id);
      if (textViewWebsite == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as scrollView, so both fields refer to
      // the same view.
      return new ExhibitorDetailsBinding((NestedScrollView) rootView, buttonEvaluate, buttonMyVisits,
          buttonNotes, containerAbout, containerAddress, containerEmail, containerFirm,
          containerPhone, containerStand, containerWebsite, imageViewHeader, scrollView,
          textViewAbout, textViewAddress, textViewEmail, textViewFirm, textViewPhone, textViewStand,
          textViewTitle, textViewType, textViewWebsite);
    }
    // This line is reached only through a break, so id is the failed lookup and getResourceName
    // gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
