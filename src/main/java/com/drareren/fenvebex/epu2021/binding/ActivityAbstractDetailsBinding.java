/*
 * Binds the activity_abstract_details layout, which has two buttons and a WebView inside a
 * SwipeRefreshLayout, to typed fields under a LinearLayout root. The inflate overloads inflate
 * without attaching, optionally add the root to a parent, and then call bind. bind resolves the
 * four children in order and stops at the first one that is missing, so the exception always names
 * the earliest absent ID.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class ActivityAbstractDetailsBinding implements ViewBinding {
  /**
   * Cast from the bound view in bind, so a layout whose root is not a LinearLayout fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonMyVisits;

  @NonNull
  public final AppCompatButton buttonNotes;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshWebViewer;

  @NonNull
  public final WebView webView;

  private ActivityAbstractDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonMyVisits, @NonNull AppCompatButton buttonNotes,
      @NonNull SwipeRefreshLayout swipeRefreshWebViewer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonMyVisits = buttonMyVisits;
    this.buttonNotes = buttonNotes;
    this.swipeRefreshWebViewer = swipeRefreshWebViewer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAbstractDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAbstractDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only shapes the root's layout parameters. Adding the
    // root to the parent happens separately and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_abstract_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAbstractDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it pointing at the view that failed.
    missingId: {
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

      id = R.id.swipeRefreshWebViewer;
      SwipeRefreshLayout swipeRefreshWebViewer = rootView.findViewById(id);
      if (swipeRefreshWebViewer == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four views were found. The root cast can still throw
      // ClassCastException.
      return new ActivityAbstractDetailsBinding((LinearLayout) rootView, buttonMyVisits,
          buttonNotes, swipeRefreshWebViewer, webView);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
