/*
 * Inflates the document list layout and keeps its RecyclerView and the SwipeRefreshLayout that
 * wraps it. The layout root itself is the refresh layout, so only the recycler is looked up by ID.
 * bind throws a NullPointerException naming that ID when the recycler is absent.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareren.fenvebex.epu2021.R;

import androidx.viewbinding.ViewBinding;

public final class DocumentListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView documentsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private DocumentListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView documentsRecyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.documentsRecyclerView = documentsRecyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, so the returned root
    // stays the inflated view, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentListBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The field name differs from the ID: documentsRecyclerView is read from
      // recyclerViewDocuments.
      id = R.id.recyclerViewDocuments;
      RecyclerView documentsRecyclerView = rootView.findViewById(id);
      if (documentsRecyclerView == null) {
        break missingId;
      }

      // No lookup is needed because refreshLayout and rootView are the same object, so both fields
      // point at the root. A root of another type throws ClassCastException here.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new DocumentListBinding((SwipeRefreshLayout) rootView, documentsRecyclerView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
