/*
 * Shows a bitmap in a full-screen viewer reached through a shared-element transition from a
 * caller's ImageView. The launcher first saves the bitmap through FileStore under a fixed key,
 * then starts the activity with a scene transition that pairs the caller's view with a fixed
 * transition name. onCreate gives its own ImageView that same name and, only if a shared-element
 * enter transition exists, has Glide load the bitmap FileStore returns for the same key.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Transition;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.drareren.fenvebex.epu2021.binding.ImageViewerBinding;
import com.drareren.fenvebex.epu2021.contacts.FileStore;

import java.lang.ref.WeakReference;

public final class ActivityImageViewer extends AppCompatActivity {

    /**
     * Transition name used on both sides; the caller's view and the viewer's ImageView must carry
     * the same string for the shared element to match.
     */
    private static final String KEY_IMAGE_VIEW = "key-image-view";
    private static final String FILE_KEY = "file";

    public static final ImageViewerLauncher launcher = new ImageViewerLauncher();

    private ImageViewerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ImageViewerBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        ViewCompat.setTransitionName(binding.imageView, KEY_IMAGE_VIEW);

        // Only load the image when a shared element transition is running
        if (addTransitionListener()) {
            Glide.with(this)
                .load(FileStore.INSTANCE.loadBitmap(new WeakReference<>(this), FILE_KEY))
                .into(binding.imageView);
        }
    }

    /**
     * Returns whether the window has a shared-element enter transition; if so, attaches a listener
     * that detaches itself when the transition ends or is cancelled.
     */
    private boolean addTransitionListener() {
        Transition transition = getWindow().getSharedElementEnterTransition();

        if (transition != null) {
            transition.addListener(new TransitionListener());
            return true;
        } else {
            return false;
        }
    }

    public static final class ImageViewerLauncher {
        private ImageViewerLauncher() {
        }

        public final void launch(
            WeakReference<Activity> activityRef,
            Bitmap bitmap,
            ImageView imageView
        ) {
            // The caller is held weakly; if it has already been collected, nothing is saved and no
            // activity is started.
            Activity activity = activityRef.get();
            if (activity != null) {
                FileStore.INSTANCE.saveBitmap(new WeakReference<>(activity), bitmap, FILE_KEY);

                ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<>(imageView, KEY_IMAGE_VIEW));

                activity.startActivity(
                    new Intent(activity, ActivityImageViewer.class),
                    options.toBundle()
                );
            }
        }
    }
}
