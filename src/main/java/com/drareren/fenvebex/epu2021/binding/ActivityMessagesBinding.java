/*
 * Wraps the activity_messages layout, whose root is a SwipeRefreshLayout holding a RecyclerView of
 * messages. Both inflate overloads defer to bind. bind requires the recyclerViewMessages child and
 * otherwise throws, naming its id. The root is exposed twice, through getRoot and as
 * swipeRefreshLayout, and both are the same object.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewMessages;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityMessagesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerViewMessages,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.recyclerViewMessages = recyclerViewMessages;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.recyclerViewMessages;
      RecyclerView recyclerViewMessages = rootView.findViewById(id);
      if (recyclerViewMessages == null) {
        break missingId;
      }

      // A root that is not a SwipeRefreshLayout throws ClassCastException here, after the
      // RecyclerView check has already passed.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      return new ActivityMessagesBinding((SwipeRefreshLayout) rootView, recyclerViewMessages,
          swipeRefreshLayout);
    }
    // id can only hold R.id.recyclerViewMessages here, since that is the single lookup that can
    // break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
