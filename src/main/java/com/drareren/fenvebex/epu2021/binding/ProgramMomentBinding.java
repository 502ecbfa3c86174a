/*
 * Binds the fragment_program_moment layout, a SwipeRefreshLayout root holding two parallel
 * sections for current and upcoming events, to a typed holder. Each section has a container, an
 * expandable layout, an expand-indicator image, a RecyclerView and an error-hint text. inflate
 * builds the tree and calls bind, which resolves the views in a fixed order and throws at the
 * first missing one. Only the three-argument inflate exists, so callers always state the parent
 * and whether to attach.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ProgramMomentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ExpandableLayout expandableLayoutCurrentEvents;

  @NonNull
  public final ExpandableLayout expandableLayoutUpcomingEvents;

  @NonNull
  public final ImageView currentEventsExpandIndicator;

  @NonNull
  public final ImageView upcomingEventsExpandIndicator;

  @NonNull
  public final RecyclerView recyclerViewCurrentEvents;

  @NonNull
  public final RecyclerView recyclerViewUpcomingEvents;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView currentEventsErrorHint;

  @NonNull
  public final TextView upcomingEventsErrorHint;

  private ProgramMomentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout containerCurrentEvents, @NonNull LinearLayout containerUpcomingEvents,
      @NonNull ExpandableLayout expandableLayoutCurrentEvents,
      @NonNull ExpandableLayout expandableLayoutUpcomingEvents,
      @NonNull ImageView currentEventsExpandIndicator,
      @NonNull ImageView upcomingEventsExpandIndicator,
      @NonNull RecyclerView recyclerViewCurrentEvents,
      @NonNull RecyclerView recyclerViewUpcomingEvents,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView currentEventsErrorHint,
      @NonNull TextView upcomingEventsErrorHint) {
    this.rootView = rootView;
    this.expandableLayoutCurrentEvents = expandableLayoutCurrentEvents;
    this.expandableLayoutUpcomingEvents = expandableLayoutUpcomingEvents;
    this.currentEventsExpandIndicator = currentEventsExpandIndicator;
    this.upcomingEventsExpandIndicator = upcomingEventsExpandIndicator;
    this.recyclerViewCurrentEvents = recyclerViewCurrentEvents;
    this.recyclerViewUpcomingEvents = recyclerViewUpcomingEvents;
    this.refreshLayout = refreshLayout;
    this.currentEventsErrorHint = currentEventsErrorHint;
    this.upcomingEventsErrorHint = upcomingEventsErrorHint;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate addView call that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_program_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramMomentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first null exits the block with id naming that view, so later views, including every
    // upcoming-events view after a failed current-events one, are not checked.
    missingId: {
      // Both section containers must be present for bind to succeed, though the holder exposes no
      // field for them.
      id = R.id.containerCurrentEvents;
      LinearLayout containerCurrentEvents = rootView.findViewById(id);
      if (containerCurrentEvents == null) {
        break missingId;
      }

      id = R.id.containerUpcomingEvents;
      LinearLayout containerUpcomingEvents = rootView.findViewById(id);
      if (containerUpcomingEvents == null) {
        break missingId;
      }

      // The two expandable layouts come from the expandablelayout library, and a view of another
      // class under these ids throws ClassCastException at the assignment.
      id = R.id.expandableLayoutCurrentEvents;
      ExpandableLayout expandableLayoutCurrentEvents = rootView.findViewById(id);
      if (expandableLayoutCurrentEvents == null) {
        break missingId;
      }

      id = R.id.expandableLayoutUpcomingEvents;
      ExpandableLayout expandableLayoutUpcomingEvents = rootView.findViewById(id);
      if (expandableLayoutUpcomingEvents == null) {
        break missingId;
      }

      // The indicator images are looked up in the same current-then-upcoming order as the other
      // pairs.
      id = R.id.imageViewCurrentEventsExpandIndicator;
      ImageView currentEventsExpandIndicator = rootView.findViewById(id);
      if (currentEventsExpandIndicator == null) {
        break missingId;
      }

      id = R.id.imageViewUpcomingEventsExpandIndicator;
      ImageView upcomingEventsExpandIndicator = rootView.findViewById(id);
      if (upcomingEventsExpandIndicator == null) {
        break missingId;
      }

      // Each section has its own RecyclerView, so adapters for current and upcoming events are
      // attached to separate lists.
      id = R.id.recyclerViewCurrentEvents;
      RecyclerView recyclerViewCurrentEvents = rootView.findViewById(id);
      if (recyclerViewCurrentEvents == null) {
        break missingId;
      }

      id = R.id.recyclerViewUpcomingEvents;
      RecyclerView recyclerViewUpcomingEvents = rootView.findViewById(id);
      if (recyclerViewUpcomingEvents == null) {
        break missingId;
      }

      // refreshLayout is the root cast to SwipeRefreshLayout, not a searched child. It skips the
      // null check and always shares identity with rootView.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // The error-hint text views are the last lookups, so a missing hint is reported only when
      // every earlier view was found.
      id = R.id.textViewCurrentEventsErrorHint;
      TextView currentEventsErrorHint = rootView.findViewById(id);
      if (currentEventsErrorHint == null) {
        break missingId;
      }

      id = R.id.textViewUpcomingEventsErrorHint;
      TextView upcomingEventsErrorHint = rootView.findViewById(id);
      if (upcomingEventsErrorHint == null) {
        break missingId;
      }

      // Arguments follow the constructor order, in which each current-events view precedes its
      // upcoming-events twin. Swapping a pair would compile but bind the wrong section.
      return new ProgramMomentBinding((SwipeRefreshLayout) rootView, containerCurrentEvents,
          containerUpcomingEvents, expandableLayoutCurrentEvents, expandableLayoutUpcomingEvents,
          currentEventsExpandIndicator, upcomingEventsExpandIndicator, recyclerViewCurrentEvents,
          recyclerViewUpcomingEvents, refreshLayout, currentEventsErrorHint,
          upcomingEventsErrorHint);
    }
    // For example, a layout without the upcoming list gives "Missing required view with ID:
    // <package>:id/recyclerViewUpcomingEvents".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
