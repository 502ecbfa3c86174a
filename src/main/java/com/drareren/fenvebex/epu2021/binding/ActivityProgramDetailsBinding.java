/*
 * Wraps the activity_program_details layout: a NestedScrollView root with a header image, title,
 * date, time, room, details and session texts, six action buttons, several containers and two
 * RecyclerViews for chairmen and presentations. bind looks up 25 child ids in a fixed order and
 * stops at the first missing one, throwing a NullPointerException that carries its resource name.
 * Only after all of them pass does it call the private constructor, so every instance has all
 * fields non-null. The root itself serves both as getRoot and as scrollView.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityProgramDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * All six buttons are typed AppCompatButton. A view under one of these ids that is not that
   * class fails with ClassCastException at its assignment in bind, not with the missing-view
   * exception.
   */
  @NonNull
  public final AppCompatButton buttonEvaluate;

  @NonNull
  public final AppCompatButton buttonInteract;

  @NonNull
  public final AppCompatButton buttonModerator;

  @NonNull
  public final AppCompatButton buttonMyVisits;

  @NonNull
  public final AppCompatButton buttonNotes;

  @NonNull
  public final AppCompatButton buttonSurvey;

  /**
   * The LinearLayout containers (chairmen, date, details, presentation, room) must keep that type
   * in the layout for the casts in bind to hold.
   */
  @NonNull
  public final LinearLayout containerChairmen;

  @NonNull
  public final LinearLayout containerDate;

  @NonNull
  public final LinearLayout containerDetails;

  /**
   * containerInteract, containerModerator and containerSurvey are FrameLayouts, unlike the
   * LinearLayout containers, so the layout must declare them with matching classes.
   */
  @NonNull
  public final FrameLayout containerInteract;

  @NonNull
  public final FrameLayout containerModerator;

  @NonNull
  public final LinearLayout containerPresentation;

  @NonNull
  public final LinearLayout containerRoom;

  @NonNull
  public final FrameLayout containerSurvey;

  @NonNull
  public final ImageView imageViewHeader;

  /**
   * The two RecyclerViews are only located here; adapters and layout managers are not set by this
   * class.
   */
  @NonNull
  public final RecyclerView recyclerViewChairmen;

  @NonNull
  public final RecyclerView recyclerViewPresentation;

  /**
   * Same object as rootView. No child with a scrollView id is searched; the root is cast instead.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Plain TextView, while the other texts are AppCompatTextView; each field's type must match the
   * class the layout declares for that id.
   */
  @NonNull
  public final TextView textViewChairmenHeader;

  @NonNull
  public final AppCompatTextView textViewDate;

  @NonNull
  public final AppCompatTextView textViewDetails;

  @NonNull
  public final AppCompatTextView textViewRoom;

  @NonNull
  public final AppCompatTextView textViewSessionDescription;

  @NonNull
  public final AppCompatTextView textViewTime;

  @NonNull
  public final AppCompatTextView textViewTitle;

  /**
   * Private, so bind is the only path to an instance, and it passes each view in the same position
   * as its parameter.
   */
  private ActivityProgramDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton buttonEvaluate, @NonNull AppCompatButton buttonInteract,
      @NonNull AppCompatButton buttonModerator, @NonNull AppCompatButton buttonMyVisits,
      @NonNull AppCompatButton buttonNotes, @NonNull AppCompatButton buttonSurvey,
      @NonNull LinearLayout containerChairmen, @NonNull LinearLayout containerDate,
      @NonNull LinearLayout containerDetails, @NonNull FrameLayout containerInteract,
      @NonNull FrameLayout containerModerator, @NonNull LinearLayout containerPresentation,
      @NonNull LinearLayout containerRoom, @NonNull FrameLayout containerSurvey,
      @NonNull Guideline guideVertical, @NonNull ImageView imageViewHeader,
      @NonNull RecyclerView recyclerViewChairmen, @NonNull RecyclerView recyclerViewPresentation,
      @NonNull NestedScrollView scrollView, @NonNull TextView textViewChairmenHeader,
      @NonNull AppCompatTextView textViewDate, @NonNull AppCompatTextView textViewDetails,
      @NonNull AppCompatTextView textViewRoom, @NonNull AppCompatTextView textViewSessionDescription,
      @NonNull AppCompatTextView textViewTime, @NonNull AppCompatTextView textViewTitle) {
    this.rootView = rootView;
    this.buttonEvaluate = buttonEvaluate;
    this.buttonInteract = buttonInteract;
    this.buttonModerator = buttonModerator;
    this.buttonMyVisits = buttonMyVisits;
    this.buttonNotes = buttonNotes;
    this.buttonSurvey = buttonSurvey;
    this.containerChairmen = containerChairmen;
    this.containerDate = containerDate;
    this.containerDetails = containerDetails;
    this.containerInteract = containerInteract;
    this.containerModerator = containerModerator;
    this.containerPresentation = containerPresentation;
    this.containerRoom = containerRoom;
    this.containerSurvey = containerSurvey;
    this.imageViewHeader = imageViewHeader;
    this.recyclerViewChairmen = recyclerViewChairmen;
    this.recyclerViewPresentation = recyclerViewPresentation;
    this.scrollView = scrollView;
    this.textViewChairmenHeader = textViewChairmenHeader;
    this.textViewDate = textViewDate;
    this.textViewDetails = textViewDetails;
    this.textViewRoom = textViewRoom;
    this.textViewSessionDescription = textViewSessionDescription;
    this.textViewTime = textViewTime;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgramDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attaches nothing; the caller gets the scroll view root back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgramDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the NestedScrollView root rather than the
    // parent; attaching is manual and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.activity_program_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgramDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Any lookup that returns null breaks out with id set to that lookup, so only the first
    // missing view is reported and later ones are not checked.
    missingId: {
      id = R.id.buttonEvaluate;
      AppCompatButton buttonEvaluate = rootView.findViewById(id);
      if (buttonEvaluate == null) {
        break missingId;
      }

      id = R.id.buttonInteract;
      AppCompatButton buttonInteract = rootView.findViewById(id);
      if (buttonInteract == null) {
        break missingId;
      }

      id = R.id.buttonModerator;
      AppCompatButton buttonModerator = rootView.findViewById(id);
      if (buttonModerator == null) {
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

      id = R.id.buttonSurvey;
      AppCompatButton buttonSurvey = rootView.findViewById(id);
      if (buttonSurvey == null) {
        break missingId;
      }

      id = R.id.containerChairmen;
      LinearLayout containerChairmen = rootView.findViewById(id);
      if (containerChairmen == null) {
        break missingId;
      }

      id = R.id.containerDate;
      LinearLayout containerDate = rootView.findViewById(id);
      if (containerDate == null) {
        break missingId;
      }

      id = R.id.containerDetails;
      LinearLayout containerDetails = rootView.findViewById(id);
      if (containerDetails == null) {
        break missingId;
      }

      id = R.id.containerInteract;
      FrameLayout containerInteract = rootView.findViewById(id);
      if (containerInteract == null) {
        break missingId;
      }

      id = R.id.containerModerator;
      FrameLayout containerModerator = rootView.findViewById(id);
      if (containerModerator == null) {
        break missingId;
      }

      id = R.id.containerPresentation;
      LinearLayout containerPresentation = rootView.findViewById(id);
      if (containerPresentation == null) {
        break missingId;
      }

      id = R.id.containerRoom;
      LinearLayout containerRoom = rootView.findViewById(id);
      if (containerRoom == null) {
        break missingId;
      }

      id = R.id.containerSurvey;
      FrameLayout containerSurvey = rootView.findViewById(id);
      if (containerSurvey == null) {
        break missingId;
      }

      // The guideline is required like every other child: a layout without R.id.guideVertical
      // makes bind throw naming it.
      id = R.id.guideVertical;
      Guideline guideVertical = rootView.findViewById(id);
      if (guideVertical == null) {
        break missingId;
      }

      id = R.id.imageViewHeader;
      ImageView imageViewHeader = rootView.findViewById(id);
      if (imageViewHeader == null) {
        break missingId;
      }

      id = R.id.recyclerViewChairmen;
      RecyclerView recyclerViewChairmen = rootView.findViewById(id);
      if (recyclerViewChairmen == null) {
        break missingId;
      }

      id = R.id.recyclerViewPresentation;
      RecyclerView recyclerViewPresentation = rootView.findViewById(id);
      if (recyclerViewPresentation == null) {
        break missingId;
      }

      // The root is cast between the RecyclerView and text lookups. A root of another type
      // therefore throws ClassCastException only after the 18 lookups before it have succeeded.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.textViewChairmenHeader;
      TextView textViewChairmenHeader = rootView.findViewById(id);
      if (textViewChairmenHeader == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      AppCompatTextView textViewDate = rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDetails;
      AppCompatTextView textViewDetails = rootView.findViewById(id);
      if (textViewDetails == null) {
        break missingId;
      }

      id = R.id.textViewRoom;
      AppCompatTextView textViewRoom = rootView.findViewById(id);
      if (textViewRoom == null) {
        break missingId;
      }

      id = R.id.textViewSessionDescription;
      AppCompatTextView textViewSessionDescription = rootView.findViewById(id);
      if (textViewSessionDescription == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      AppCompatTextView textViewTime = rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      AppCompatTextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, so swapping two of them would still compile but bind the wrong views.
      return new ActivityProgramDetailsBinding((NestedScrollView) rootView, buttonEvaluate,
          buttonInteract, buttonModerator, buttonMyVisits, buttonNotes, buttonSurvey,
          containerChairmen, containerDate, containerDetails, containerInteract, containerModerator,
          containerPresentation, containerRoom, containerSurvey, guideVertical, imageViewHeader,
          recyclerViewChairmen, recyclerViewPresentation, scrollView, textViewChairmenHeader,
          textViewDate, textViewDetails, textViewRoom, textViewSessionDescription, textViewTime,
          textViewTitle);
    }
    // id holds the lookup that failed; getResourceName gives its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
