/*
 * Binds the activity_web_view layout, whose root is itself a SwipeRefreshLayout wrapping a
 * WebView. Inflation feeds the detached root into bind. bind takes the refresh container directly
 * from the root and looks up only the WebView by ID. A missing WebView raises a
 * NullPointerException with its resource name.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * The same object as rootView, because bind takes it from the root itself.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final WebView webView;

  private ActivityWebViewBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull WebView webView) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.webView = webView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the SwipeRefreshLayout root that bind
    // casts.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // The root serves as the refresh container, so it is cast rather than looked up. A root of any
    // other type throws ClassCastException here, before any ID is checked.
    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Passes the same object twice, as root and as swipeRefresh.
      return new ActivityWebViewBinding((SwipeRefreshLayout) rootView, swipeRefresh, webView);
    }
    // Reached only when the WebView lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
