/*
 * Takes a photo with CameraView, saves it as a JPEG in a private app directory, then either
 * returns its location to a caller or uploads it. onCreate reads whether the screen was opened for
 * chat and wires the camera and buttons. A capture tap calls takePicture; when the bitmap arrives,
 * showCapturedBitmap stores it and setResultWithImage writes the file, which sets capturedFile and
 * switches captureMode to UPLOAD_PICTURE. From there a capture tap either returns the path and
 * file name (chat) or runs attemptUpload, which checks connectivity and uploads through
 * FileImporter. Retake resets the mode and clears capturedFile, and onBackPressed reads
 * capturedFile and the progress bar to decide whether leaving is allowed.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity;
import com.drareren.fenvebex.epu2021.activities.base.Screen;
import com.drareren.fenvebex.epu2021.binding.ActivitySelfieBinding;
import com.drareren.fenvebex.epu2021.contacts.DialogAction;
import com.drareren.fenvebex.epu2021.contacts.DialogHelper;
import com.drareren.fenvebex.epu2021.contacts.FileImporter;
import com.drareren.fenvebex.epu2021.contacts.FileStore;
import com.drareren.fenvebex.epu2021.device.ConnectivityHelper;
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;

import app.view.ViewExtensionsKt;

import kotlin.Unit;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * [CameraActivity] Captures a picture of the user and uploads it. Can
 * also be used to capture and return an image using Activity Results.
 *
 * To navigate to this screen you can use the [CameraActivity.launcher] object and call startForResult
 */
public final class CameraActivity extends BaseNavActivity {

    /**
     * Static entry point; startForResult is the way callers open this screen in chat mode.
     */
    public static final CameraActivity.CameraLauncher launcher = new CameraActivity.CameraLauncher();

    /**
     * Result extras: the directory path and this file name together locate the saved JPEG.
     */
    private static final String IMAGE_FILE_NAME_EXTRA_KEY = "image-file-name-key";
    private static final String IS_FOR_CHAT = "is-for-chat";
    private static final String PATH_EXTRA_KEY = "path-key";
    /**
     * Key handed to FileStore for a directory that saveImageFile creates if missing; the JPEG
     * itself goes into the FILE_DIR_KEY directory.
     */
    private static final String FILES_KEY = "selfies";
    /**
     * Name passed to getDir with MODE_PRIVATE; this is the directory the JPEG is written into.
     */
    private static final String FILE_DIR_KEY = "JNI2021";

    /**
     * TAKE_PICTURE means the next capture tap shoots; UPLOAD_PICTURE is set only after a JPEG has
     * been written.
     */
    private enum CaptureMode { TAKE_PICTURE, UPLOAD_PICTURE }

    private ActivitySelfieBinding binding;
    private boolean isForChat;
    /**
     * Mirrors the lens last set on the camera view, so a flip tap can toggle it without asking the
     * view.
     */
    private Facing cameraFacing = Facing.FRONT;
    private CaptureMode captureMode = CaptureMode.TAKE_PICTURE;

    /**
     * Chosen once per activity instance, so every save, including after a retake, overwrites the
     * same file.
     */
    private final String imageFileName = UUID.randomUUID().toString() + ".jpeg";
    /**
     * Non-null from the first successful save until a retake; onBackPressed and uploadPicture both
     * depend on it.
     */
    private File capturedFile;
    private Bitmap capturedBitmap;

    @Override
    public void onInitView(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public SyncCategory[] getSyncServices() {
        return null;
    }

    @Override
    public Screen getPageType() {
        return Screen.VIEWER;
    }

    @Override
    public void onActionSelected(View view) {
    }

    @Override
    public void onBackPressed() {
        // With a captured file, back does not leave directly: during an upload it only shows a
        // message; otherwise a dialog offers POSITIVE to finish, NEUTRAL to upload, and any other
        // choice keeps the user here.
        if (capturedFile != null) {
            if (binding.uploadProgress.getVisibility() == View.VISIBLE) {
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                dialogHelper.showMessage(this, getString(R.string.camera_exit_uploading));
            } else {
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                dialogHelper.showActions(this, getString(R.string.camera_exit_unuploaded), it -> {
                    switch (it) {
                        case POSITIVE:
                            finish();
                            break;
                        case NEUTRAL:
                            uploadPicture();
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                });
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySelfieBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Defaults to false, so an intent without this extra makes the second capture tap upload
        // instead of returning a result.
        isForChat = getIntent().getBooleanExtra(IS_FOR_CHAT, false);

        setupListeners();
    }

    private void setupListeners() {
        CameraActivity activity = this;

        CameraView camera = binding.cameraView;
        // Ties opening and closing the camera to this activity's lifecycle.
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The picture arrives as encoded data; toBitmap decodes it and hands the bitmap to
                // showCapturedBitmap.
                result.toBitmap(bitmap -> showCapturedBitmap(activity, bitmap));
            }
        });

        binding.captureButton.setOnClickListener(view -> onCaptureClick(activity, view));

        setupRetakeButton();

        binding.flipButton.setOnClickListener(view -> onFlipClick(activity, view));

        binding.uploadButton.setOnClickListener(view -> onUploadClick(activity, view));
    }

    private void setupRetakeButton() {
        CameraActivity activity = this;
        binding.retakeButton.setOnClickListener(view -> onRetakeClick(activity, view));
    }

    /**
     * Writes the taken picture as a JPEG file named imageFileName in dir and switches to
     * UPLOAD_PICTURE; any exception is rethrown unchecked.
     */
    private void saveImageFile(File dir) {
        try {
            File file = new File(dir, imageFileName);
            FileOutputStream stream = new FileOutputStream(file);

            File selfiesDir = FileStore.INSTANCE.getFile(new WeakReference<>(this), FILES_KEY);

            if (selfiesDir != null && !selfiesDir.exists()) {
                selfiesDir.mkdirs();
            }

            // Quality 100 is the highest JPEG quality setting.
            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();

            // State changes only after compress and close succeed; if either throws, captureMode
            // and capturedFile keep their earlier values.
            captureMode = CaptureMode.UPLOAD_PICTURE;
            capturedFile = file;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unwrapped, so for example an IOException from
            // opening the stream reaches the caller as itself.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Besides returning the path, this writes capturedBitmap into the directory, so every call
     * rewrites the JPEG; capturedBitmap must already be set.
     */
    private String getImageDirectoryPath() {
        File directory = getDir(FILE_DIR_KEY, Context.MODE_PRIVATE);

        saveImageFile(directory);

        return directory.getAbsolutePath();
    }

    /**
     * Runs as soon as the bitmap arrives, so RESULT_OK with the file location is already set even
     * if the user then leaves without a second tap.
     */
    private void setResultWithImage() {
        Intent data = new Intent()
            .putExtra(PATH_EXTRA_KEY, getImageDirectoryPath())
            .putExtra(IMAGE_FILE_NAME_EXTRA_KEY, imageFileName);

        setResult(Activity.RESULT_OK, data);
    }

    private void attemptUpload() {
        // Offline, nothing is uploaded: a snackbar appears and noConnectionText stays visible
        // until a later online attempt hides it.
        ConnectivityHelper.Companion connectivity = ConnectivityHelper.Companion;
        if (connectivity.getInstance(getApplicationContext()).isOnline()) {
            binding.noConnectionText.setVisibility(View.GONE);

            // uploadPicture runs only from the callback passed to showCameraPermission.
            DialogHelper.INSTANCE.showCameraPermission(this, () -> {
                uploadPicture();
                return Unit.INSTANCE;
            });

        } else {
            Snackbar.make(
                binding.getRoot(),
                "Upload not possible due to internet connection error",
                Snackbar.LENGTH_SHORT
            )
                .show();

            binding.noConnectionText.setVisibility(View.VISIBLE);
        }
    }

    private void uploadPicture() {
        // A visible progress bar is what onBackPressed reads as an upload in progress.
        binding.uploadProgress.setVisibility(View.VISIBLE);

        File file = capturedFile;
        if (file != null) {
            // The callback gets a success flag; the progress bar is hidden in both cases before
            // the result is shown.
            FileImporter.INSTANCE.importFile(getRepository(), file, aSuccess -> {
                binding.uploadProgress.setVisibility(View.GONE);

                if (aSuccess) {
                    ViewExtensionsKt.setVisible(binding.uploadResultImage);
                    Snackbar.make(binding.getRoot(), "Photo uploaded", Snackbar.LENGTH_SHORT)
                        .show();

                    // Hide the upload result indicator again after a second
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                        ViewExtensionsKt.setGone(binding.uploadResultImage), 1000L);
                } else {
                    Snackbar.make(binding.getRoot(), "Photo upload failed", Snackbar.LENGTH_SHORT)
                        .show();
                }
                return Unit.INSTANCE;
            });
        }
    }

    private static void onFlipClick(CameraActivity activity, View view) {
        // Flipping hides the upload button.
        ViewExtensionsKt.setGone(activity.binding.uploadButton);

        // Toggles between front and back, keeping cameraFacing in step with the view.
        if (activity.cameraFacing == Facing.FRONT) {
            activity.binding.cameraView.setFacing(Facing.BACK);
            activity.cameraFacing = Facing.BACK;
        } else {
            activity.binding.cameraView.setFacing(Facing.FRONT);
            activity.cameraFacing = Facing.FRONT;
        }
    }

    private static void onCaptureClick(CameraActivity activity, View view) {
        // First tap takes the picture (the result is set once its bitmap arrives); a later tap
        // returns it to chat or uploads.
        if (activity.captureMode == CaptureMode.TAKE_PICTURE) {
            // Asynchronous; the image comes back through onPictureTaken, not from this call.
            activity.binding.cameraView.takePicture();

            ViewExtensionsKt.setVisible(activity.binding.retakeButton);
            ViewExtensionsKt.setGone(activity.binding.captureButton);
            ViewExtensionsKt.setGone(activity.binding.flipButton);
            ViewExtensionsKt.setVisible(activity.binding.uploadButton);
        } else {
            // In chat mode the JPEG is written again via getImageDirectoryPath before the result
            // is set and the screen closes.
            if (activity.isForChat) {
                Intent data = new Intent()
                    .putExtra(PATH_EXTRA_KEY, activity.getImageDirectoryPath())
                    .putExtra(IMAGE_FILE_NAME_EXTRA_KEY, activity.imageFileName);

                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                activity.attemptUpload();
            }
        }
    }

    private static void onUploadClick(CameraActivity activity, View view) {
        activity.attemptUpload();
    }

    private static void onRetakeClick(CameraActivity activity, View view) {
        // Clearing capturedFile lets back leave directly again; capturedBitmap stays set and the
        // file on disk is not deleted.
        activity.captureMode = CaptureMode.TAKE_PICTURE;
        activity.capturedFile = null;

        ViewExtensionsKt.setVisible(activity.binding.cameraView);
        ViewExtensionsKt.setVisible(activity.binding.captureButton);
        ViewExtensionsKt.setGone(activity.binding.cameraPreview);
        ViewExtensionsKt.setGone(activity.binding.uploadButton);
        ViewExtensionsKt.setGone(activity.binding.retakeButton);
        ViewExtensionsKt.setVisible(activity.binding.flipButton);
    }

    /**
     * Displays the bitmap to the user, so the user can see what they have taken
     */
    private static void showCapturedBitmap(CameraActivity activity, Bitmap bitmap) {
        ViewExtensionsKt.setVisible(activity.binding.cameraPreview);
        ViewExtensionsKt.setVisible(activity.binding.uploadButton);
        activity.binding.cameraPreview.setImageBitmap(bitmap);
        ViewExtensionsKt.setGone(activity.binding.cameraView);

        activity.capturedBitmap = bitmap;
        // Saves the file immediately, which also moves captureMode to UPLOAD_PICTURE.
        activity.setResultWithImage();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception is thrown
        // without a checked declaration; the RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static final class CameraLauncher {
        private CameraLauncher() {
        }

        private Intent createIntent(Context context) {
            return new Intent(context, CameraActivity.class);
        }

        /**
         * Sets IS_FOR_CHAT to true so the capture flow ends by returning a result to requestCode;
         * if the referenced activity is gone, nothing starts.
         */
        public final void startForResult(WeakReference<Activity> activity, int requestCode) {
            Activity current = activity.get();
            if (current != null) {
                current.startActivityForResult(CameraActivity.launcher.createIntent(current)
                    .putExtra(IS_FOR_CHAT, true), requestCode);
            }
        }
    }
}
