/*
 * Binds the activity_faculty_details screen, whose root is a NestedScrollView, to a holder of its
 * buttons, containers, header image, program list and text views. Either inflate overload builds
 * the tree and funnels into bind. bind resolves the children in a fixed order and builds the
 * holder only after every lookup succeeds. The scroll-view field is the root itself, not a
 * separate child, so both accessors reach one object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FacultyDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton buttonEvaluate;

  @NonNull
  public final AppCompatButton buttonMyVisits;

  @NonNull
  public final AppCompatButton buttonNotes;

  @NonNull
  public final LinearLayout containerProgram;

  @NonNull
  public final LinearLayout containerShortBio;

  @NonNull
  public final CircleImageView imageViewHeader;

  @NonNull
  public final RecyclerView recyclerViewProgram;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView textViewShortBio;

  @NonNull
  public final AppCompatTextView textViewTitle;

  private FacultyDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton buttonEvaluate, @NonNull AppCompatButton buttonMyVisits,
      @NonNull AppCompatButton buttonNotes, @NonNull LinearLayout containerProgram,
      @NonNull LinearLayout containerShortBio, @NonNull CircleImageView imageViewHeader,
      @NonNull RecyclerView recyclerViewProgram, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView textViewShortBio, @NonNull AppCompatTextView textViewTitle) {
    this.rootView = rootView;
    this.buttonEvaluate = buttonEvaluate;
    this.buttonMyVisits = buttonMyVisits;
    this.buttonNotes = buttonNotes;
    this.containerProgram = containerProgram;
    this.containerShortBio = containerShortBio;
    this.imageViewHeader = imageViewHeader;
    this.recyclerViewProgram = recyclerViewProgram;
    this.scrollView = scrollView;
    this.textViewShortBio = textViewShortBio;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FacultyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means no parent layout params are applied
    // and nothing is attached. This overload therefore always returns a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FacultyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens below through
    // addView.
    View root = inflater.inflate(R.layout.activity_faculty_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacultyDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run top to bottom and stop at the first null. The exception names only that view,
    // even when several are missing.
    missingId: {
      id = R.id.buttonEvaluate;
      // findViewById is generic, so the cast to the declared type happens at this assignment; a
      // view of another class under this id throws ClassCastException rather than breaking to the
      // missing-view path.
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

      id = R.id.containerProgram;
      LinearLayout containerProgram = rootView.findViewById(id);
      if (containerProgram == null) {
        break missingId;
      }

      id = R.id.containerShortBio;
      LinearLayout containerShortBio = rootView.findViewById(id);
      if (containerShortBio == null) {
        break missingId;
      }

      id = R.id.imageViewHeader;
      // The header is expected to be a CircleImageView from the circleimageview library. A plain
      // ImageView with this id fails the assignment cast.
      CircleImageView imageViewHeader = rootView.findViewById(id);
      if (imageViewHeader == null) {
        break missingId;
      }

      id = R.id.recyclerViewProgram;
      RecyclerView recyclerViewProgram = rootView.findViewById(id);
      if (recyclerViewProgram == null) {
        break missingId;
      }

      // scrollView is not searched for; it is the root cast to NestedScrollView. No null check or
      // break is needed, and the same reference is later stored as both rootView and scrollView.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.textViewShortBio;
      AppCompatTextView textViewShortBio = rootView.findViewById(id);
      if (textViewShortBio == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      AppCompatTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The constructor arguments follow the field order. Reordering parameters of the same type,
      // such as the three buttons or the two text views, would compile but swap the views
      // silently.
      return new FacultyDetailsBinding((NestedScrollView) rootView, buttonEvaluate, buttonMyVisits,
          buttonNotes, containerProgram, containerShortBio, imageViewHeader, recyclerViewProgram,
          scrollView, textViewShortBio, textViewTitle);
    }
    // Reached only by a break, with id holding the first absent view, such as
    // id/recyclerViewProgram when the program list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
