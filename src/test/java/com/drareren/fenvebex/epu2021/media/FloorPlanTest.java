/*
 * Opens the floor plan with a place of 300,200 in the plan's source pixels. It checks that the
 * pin's tip lies over that point once the plan is shown, after an animated two-fold zoom and after
 * a drag. Frames are drawn by hand between idles because the test has no display to draw them, and
 * native graphics mode gives real bitmaps and drawing.
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.FloorPlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** J22: the plan from the backend in the zoomable view, with the pin on the given place. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorPlanTest extends BackendTest {

    /** Draws the screen, as the display does. */
    private static void frame(FloorPlanActivity activity) throws Exception {
        // The decor view's size comes from the activity's layout pass; a zero width or height
        // would make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The pin's tip (bottom centre) is on the source point 300,200 of the plan, as the map shows it now. */
    private static void assertPinOnPlace(SubsamplingScaleImageView map, View pin) {
        // sourceToViewCoord maps a source pixel to the view's present coordinates, so the check
        // follows the current zoom and pan.
        PointF place = map.sourceToViewCoord(300, 200);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // The pin's horizontal centre must be within 1 pixel of that point, and its bottom within
        // 3 pixels.
        assertEquals(place.x, pin.getX() + pin.getWidth() / 2f, 1f);
        assertEquals(place.y, pin.getY() + pin.getHeight(), 3f);
    }

    private void drag(SubsamplingScaleImageView map, float dx, float dy) throws Exception {
        // Twelve events share one down time: a down at 100,100, ten moves 20 ms apart each adding
        // a tenth of the offset, and an up at the full offset after 400 ms. For example, dx -60
        // puts the moves at x 94, 88, up to 40.
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 100 + dy * i / 10, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void pinStaysOnItsPlaceWhileThePlanIsZoomedAndMoved() throws Exception {
        Intent intent = new Intent(app(), FloorPlanActivity.class).putExtra("key-title", "Floor plan")
                .putExtra("key-location-x", "300").putExtra("key-location-y", "200");
        FloorPlanActivity activity = Robolectric.buildActivity(FloorPlanActivity.class, intent).setup().get();
        SubsamplingScaleImageView map = activity.findViewById(R.id.imageViewMap);
        View pin = activity.findViewById(R.id.imageViewExhibitorLocation);
        // Each poll draws a frame so the view can progress, and the wait ends once the map is
        // ready and the pin is shown.
        waitFor(() -> {
            try {
                frame(activity);
            } catch (Exception e) {
                // frame's checked exception is rethrown unchecked inside the condition.
                throw new IllegalStateException(e);
            }
            return map.isReady() && pin.getVisibility() == View.VISIBLE;
        });
        idle(100);
        // The plan the backend serves is 800 source pixels wide.
        assertEquals(800, map.getSWidth());
        assertPinOnPlace(map, pin);

        float scale = map.getScale();
        // Zooms to twice the current scale around source point 250,150 over 100 ms; the ten frames
        // 50 ms apart run past the animation's end.
        map.animateScaleAndCenter(scale * 2, new PointF(250, 150)).withDuration(100).start();
        for (int i = 0; i < 10; i++) {
            frame(activity);
            idle(50);
        }
        assertEquals(scale * 2, map.getScale(), 0.01f);
        assertPinOnPlace(map, pin);

        // A drag of -60,40 should move the place about as far on screen; its x must shift by -60
        // within 10 pixels, and the pin must follow.
        PointF before = map.sourceToViewCoord(300, 200);
        drag(map, -60, 40);
        frame(activity);
        idle(100);
        assertEquals(before.x - 60, map.sourceToViewCoord(300, 200).x, 10f);
        assertPinOnPlace(map, pin);
    }
}
