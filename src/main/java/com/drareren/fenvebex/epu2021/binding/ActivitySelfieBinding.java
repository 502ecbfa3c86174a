/*
 * Inflates or wraps the activity_selfie layout: a ConstraintLayout with a CameraView, capture,
 * flip, retake and upload buttons, a preview image, an upload result image, progress containers
 * and status texts. bind looks up fifteen ids in a fixed order, stops at the first absent one and
 * throws a NullPointerException with its resource name. Every one of the fifteen is checked, so
 * removing any of those views from the layout breaks bind, even one that no public field holds.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;
import com.otaliastudios.cameraview.CameraView;

public final class ActivitySelfieBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton captureButton;

    public final ImageButton flipButton;

    public final ImageButton retakeButton;

    public final ImageButton uploadButton;

    /**
     * Camera widget from the com.otaliastudios.cameraview library, found under id camera.
     */
    public final CameraView cameraView;

    /**
     * Found under id cameraButtonsContainer.
     */
    public final RelativeLayout buttonsContainer;

    public final ImageView cameraPreview;

    public final ImageView uploadResultImage;

    /**
     * Holds the view with id linear_upload_progress. The similar id linearUploadProgress is also
     * looked up but goes to a different constructor parameter, so the two must not be swapped.
     */
    public final LinearLayout uploadProgress;

    /**
     * Found under id textViewNoConnection.
     */
    public final TextView noConnectionText;

    private ActivitySelfieBinding(ConstraintLayout rootView, LinearLayout LinearLayoutButtonCapture,
                                  LinearLayout LinearLayoutButtonFlip, ImageButton captureButton,
                                  ImageButton flipButton, ImageButton retakeButton,
                                  ImageButton uploadButton, CameraView cameraView,
                                  RelativeLayout buttonsContainer, ImageView cameraPreview,
                                  ImageView uploadResultImage, LinearLayout linearUploadProgress,
                                  LinearLayout linearUploadProgress2, TextView noConnectionText,
                                  TextView progressText, TextView indicatorText) {
        this.rootView = rootView;
        this.captureButton = captureButton;
        this.flipButton = flipButton;
        this.retakeButton = retakeButton;
        this.uploadButton = uploadButton;
        this.cameraView = cameraView;
        this.buttonsContainer = buttonsContainer;
        this.cameraPreview = cameraPreview;
        this.uploadResultImage = uploadResultImage;
        // Of the two progress containers, only the one passed as linearUploadProgress, the view
        // under id linear_upload_progress, goes into the field.
        this.uploadProgress = linearUploadProgress;
        this.noConnectionText = noConnectionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivitySelfieBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelfieBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToRoot) {
        // false keeps the returned view the ConstraintLayout root that bind casts. A true
        // attachToRoot needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_selfie, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelfieBinding bind(View rootView) {
        // id always holds the view looked up last, so a missing one is named in the exception.
        int id;
        // A failed lookup breaks out of this block and reaches the throw. Only a full set of views
        // reaches the return.
        missingId: {
            // The order of these lookups decides which id is named when several are absent. For
            // example, with both camera and textViewProgress missing, the message names camera
            // because it is checked first.
            LinearLayout LinearLayoutButtonCapture = rootView.findViewById(id = R.id.LinearLayoutButtonCapture);
            if (LinearLayoutButtonCapture == null) {
                break missingId;
            }

            LinearLayout LinearLayoutButtonFlip = rootView.findViewById(id = R.id.LinearLayoutButtonFlip);
            if (LinearLayoutButtonFlip == null) {
                break missingId;
            }

            ImageButton captureButton = rootView.findViewById(id = R.id.buttonCapture);
            if (captureButton == null) {
                break missingId;
            }

            ImageButton flipButton = rootView.findViewById(id = R.id.buttonFlip);
            if (flipButton == null) {
                break missingId;
            }

            ImageButton retakeButton = rootView.findViewById(id = R.id.buttonRetake);
            if (retakeButton == null) {
                break missingId;
            }

            ImageButton uploadButton = rootView.findViewById(id = R.id.buttonUpload);
            if (uploadButton == null) {
                break missingId;
            }

            // findViewById is generic, so a view of another class under this id makes the implicit
            // cast throw ClassCastException here instead of giving null.
            CameraView cameraView = rootView.findViewById(id = R.id.camera);
            if (cameraView == null) {
                break missingId;
            }

            RelativeLayout buttonsContainer = rootView.findViewById(id = R.id.cameraButtonsContainer);
            if (buttonsContainer == null) {
                break missingId;
            }

            ImageView cameraPreview = rootView.findViewById(id = R.id.cameraPreview);
            if (cameraPreview == null) {
                break missingId;
            }

            ImageView uploadResultImage = rootView.findViewById(id = R.id.imageview_upload_result);
            if (uploadResultImage == null) {
                break missingId;
            }

            LinearLayout linearUploadProgress = rootView.findViewById(id = R.id.linear_upload_progress);
            if (linearUploadProgress == null) {
                break missingId;
            }

            // This id is distinct from linear_upload_progress above; both must exist in the
            // layout.
            LinearLayout linearUploadProgress1 = rootView.findViewById(id = R.id.linearUploadProgress);
            if (linearUploadProgress1 == null) {
                break missingId;
            }

            TextView noConnectionText = rootView.findViewById(id = R.id.textViewNoConnection);
            if (noConnectionText == null) {
                break missingId;
            }

            TextView progressText = rootView.findViewById(id = R.id.textViewProgress);
            if (progressText == null) {
                break missingId;
            }

            TextView indicatorText = rootView.findViewById(id = R.id.textview_indicator_text);
            if (indicatorText == null) {
                break missingId;
            }

            // The argument order has to match the constructor's parameter list exactly, since
            // several neighbouring parameters share a type and a swap would still compile.
            return new ActivitySelfieBinding((ConstraintLayout) rootView,
                    LinearLayoutButtonCapture, LinearLayoutButtonFlip, captureButton, flipButton,
                    retakeButton, uploadButton, cameraView, buttonsContainer, cameraPreview,
                    uploadResultImage, linearUploadProgress, linearUploadProgress1, noConnectionText,
                    progressText, indicatorText);
        }
        // For a layout lacking the retake button, the message ends in ":id/buttonRetake".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
