/*
 * Drives the camera screen under Robolectric with native graphics, so bitmaps hold real pixels
 * that can be compressed, decoded and sampled. Each test opens CameraActivity with the camera
 * permission granted. takePicture then clicks capture and calls every listener registered on the
 * CameraView with a 300x400 JPEG result built by reflection, and waits until the preview shows.
 * Dialog buttons are found by their text among the latest dialog's views, and saved or uploaded
 * files are decoded back to check their size and colour. One test follows retake, upload and the
 * consent dialog; the other follows the result handed back to a calling activity.
 */
package com.drareren.fenvebex.epu2021.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.CameraActivity;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.List;

/** J25: the selfie camera: take, retake, share (uploaded after consent), and the chat's photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieTest extends BackendTest {
    private static final String ALICE = "5f1c0a9e7b3d4c2a";

    /**
     * Grants the camera permission on the application before the activity is built and taken
     * through setup, so it starts with the permission already held.
     */
    private CameraActivity open(Intent intent) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** Taps capture, and hands the camera's listeners a 300x400 JPEG, as the camera does. */
    @SuppressWarnings("unchecked")
    private void takePicture(CameraActivity camera, int color) throws Exception {
        camera.findViewById(R.id.buttonCapture).performClick();
        // The bitmap is filled with one colour so later checks can tell two shots apart by colour
        // alone; JPEG at quality 90 is lossy, so those checks use ranges rather than exact values.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // PictureResult is built through its nested Stub class with setAccessible: data, format,
        // size and facing are filled in first, and then the constructor that takes the stub is
        // called.
        Class<?> stubType = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> stubMaker = stubType.getDeclaredConstructor();
        stubMaker.setAccessible(true);
        Object stub = stubMaker.newInstance();
        stubType.getField("data").set(stub, jpeg.toByteArray());
        stubType.getField("format").set(stub, PictureFormat.JPEG);
        stubType.getField("size").set(stub, new Size(300, 400));
        stubType.getField("facing").set(stub, Facing.FRONT);
        Constructor<PictureResult> resultMaker = PictureResult.class.getDeclaredConstructor(stubType);
        resultMaker.setAccessible(true);
        PictureResult result = resultMaker.newInstance(stub);
        // Reads the view's private listener list and calls onPictureTaken directly on each
        // listener found, which includes any the activity registered.
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (CameraListener listener : (List<CameraListener>) listeners.get(camera.findViewById(R.id.camera))) {
            listener.onPictureTaken(result);
        }
        // The preview turning visible marks that the activity has handled the picture; waitFor
        // polls until then.
        View preview = camera.findViewById(R.id.cameraPreview);
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals the given string; the
     * first match is clicked and its performClick result is returned. A match with no click
     * listener returns false, so the parent loop goes on to the next child.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * idle(100) lets the dialog be shown before the latest one is searched; the assertion fails
     * when no view in it carries the button text.
     */
    private void answerDialog(String button) throws Exception {
        idle(100);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /**
     * Reads the whole file and decodes it; BitmapFactory returns null for bytes it cannot decode,
     * which makes the later size checks throw.
     */
    private static Bitmap decode(File file) throws Exception {
        byte[] jpeg = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void takenPhotoCanBeRetakenAndIsSharedAfterConsent() throws Exception {
        // The red shot is taken and then retaken, so the preview hides and capture returns; the
        // second, blue shot is the one uploaded.
        signIn(ALICE);
        CameraActivity camera = open(new Intent(app(), CameraActivity.class).putExtra("key-title", "Selfie"));
        takePicture(camera, Color.RED);
        camera.findViewById(R.id.buttonRetake).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.cameraPreview).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.buttonCapture).getVisibility());

        takePicture(camera, Color.BLUE);
        camera.findViewById(R.id.buttonUpload).performClick();
        // The upload is awaited only after Share is tapped in the dialog that the upload button
        // opens.
        answerDialog("Share");
        waitFor(() -> server.getUploads().size() == 1);
        Bitmap uploaded = decode(server.getUploads().get(0));
        assertEquals(300, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());
        // Samples the centre pixel, (150, 200) in a 300x400 image; strong blue and little red show
        // the blue retake was uploaded and not the first red shot, with margins for JPEG loss.
        int middle = uploaded.getPixel(150, 200);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
        waitFor(() -> camera.findViewById(R.id.imageview_upload_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void chatGetsThePhotoAsItsResult() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity acts as the chat; the launcher gets a weak reference to it and a
        // request code, and the intent it starts is then opened as the camera.
        CameraActivity.launcher.startForResult(new WeakReference<>(chat), 2124);
        CameraActivity camera = open(shadowOf(chat).getNextStartedActivity());
        takePicture(camera, Color.GREEN);
        // Back with a photo taken brings up a dialog; after Exit the activity is finishing with
        // RESULT_OK.
        camera.onBackPressed();
        answerDialog("Exit");

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent data = shadowOf(camera).getResultIntent();
        // The result names the photo by a folder under path-key and a file name under
        // image-file-name-key; the decoded file keeps the 300x400 size of the shot.
        Bitmap photo = decode(new File(data.getStringExtra("path-key"), data.getStringExtra("image-file-name-key")));
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
    }
}
