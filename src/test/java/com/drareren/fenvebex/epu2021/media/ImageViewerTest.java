/*
 * Uses a bare activity as the chat screen and hands the viewer's launcher a single-colour 300 by
 * 200 bitmap together with a tapped view. The viewer is then built from the intent that launch
 * started. The test checks that the shown image keeps the 3:2 proportion and the colour.
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.ActivityImageViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;

/** J26: the image viewer shows the image that a chat photo tap hands it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends BackendTest {

    @Test
    public void viewerShowsTheTappedImage() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A single colour keeps the centre pixel check independent of any scaling the viewer
        // applies.
        photo.eraseColor(Color.rgb(40, 120, 230));
        ImageView tapped = new ImageView(chat);
        // launch starts the viewer from the chat activity; the intent is read back from that
        // activity's shadow below.
        ActivityImageViewer.launcher.launch(new WeakReference<>(chat), photo, tapped);

        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), intent.getComponent().getClassName());
        ActivityImageViewer viewer = Robolectric.buildActivity(ActivityImageViewer.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only the ratio, 300 / 200 = 1.5, is checked, since the shown bitmap may be scaled.
        assertEquals(1.5, shown.getWidth() / (double) shown.getHeight(), 0.01);
        assertEquals(Color.rgb(40, 120, 230), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
