/*
 * Inflates the document screen layout and holds direct references to its download progress row,
 * progress bar, title text and PDF viewer, so callers skip repeated view lookups. Both inflate
 * overloads end in bind, which finds each child by ID under the root. It then either builds the
 * holder or throws, naming the first ID it could not find. The layout root must be a
 * RelativeLayout, because bind casts it to that type.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.drareren.fenvebex.epu2021.R;

public final class DocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearDownloadProgress;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final TextView textViewDownloadTitle;

  private DocumentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearDownloadProgress, @NonNull PDFView pdfView,
      @NonNull ProgressBar progressBarDownload, @NonNull TextView textViewDownloadTitle) {
    this.rootView = rootView;
    this.linearDownloadProgress = linearDownloadProgress;
    this.pdfView = pdfView;
    this.progressBarDownload = progressBarDownload;
    this.textViewDownloadTitle = textViewDownloadTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root takes no layout params from a parent and is
    // never attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToParent false, even when the caller asked to attach, so the
    // returned view is the layout root and not the parent. The parent, when given, still supplies
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_document, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentBinding bind(@NonNull View rootView) {
    // Records the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.linearDownloadProgress;
      LinearLayout linearDownloadProgress = rootView.findViewById(id);
      if (linearDownloadProgress == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressBarDownload;
      ProgressBar progressBarDownload = rootView.findViewById(id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.textViewDownloadTitle;
      TextView textViewDownloadTitle = rootView.findViewById(id);
      if (textViewDownloadTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new DocumentBinding((RelativeLayout) rootView, linearDownloadProgress, pdfView,
          progressBarDownload, textViewDownloadTitle);
    }
    // This line is reached only through a break, so id holds the lookup that failed.
    // getResourceName turns that integer into its full resource name (package, type and entry) for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
