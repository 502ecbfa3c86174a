/*
 * Drives the app from its launcher activity in Robolectric against a BackendServer on this
 * machine, and records each screen it reaches. startBackend starts the server on a free port and
 * puts its address in the backend property before any activity is built. start launches the splash
 * activity and calls settle, then runs each script step followed by settle(5). settle advances the
 * main looper in small steps and calls follow, which runs started services and pending jobs,
 * launches the next started activity and destroys finishing ones. The started list and the shot
 * set are shared by these methods: current() reads the newest live activity from started, and shot
 * keeps each activity from being captured twice until act removes it.
 */
package com.drareren.fenvebex.epu2021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.fenvebex.epu2021.activities.splash.FirstSplashActivity;
import com.drareren.fenvebex.epu2021.repository.data.KeyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start: runs the backend stand-in on this machine with the data in
 * stubs/backend/data, starts the launcher activity as Android would, follows each activity that
 * the app starts, lets the app's own delays run, and writes a PNG of each screen it reaches
 * (target/screens/NN-Name.png) and prints that screen's texts.
 *
 * Optional: -Dstart.script="step;step;..." acts on the screens once the start has settled, each
 * step one of: type:viewIdName=text, click:viewIdName, tap:shownText, enter:viewIdName (the
 * keyboard's search key in that field), wait:seconds, back. type, click and tap act on the dialog
 * that the app shows, if there is one, else on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private BackendServer server;
    /**
     * Controllers in launch order; entries are never removed, so current() has to skip finished
     * and destroyed activities.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final File screens = new File("target/screens");
    /**
     * Incremented before formatting, so the first screen gets the prefix 01.
     */
    private int shots;

    @Before
    public void startBackend() throws Exception {
        File data = new File(System.getProperty("start.data", "stubs/backend/data"));
        // Port 0 lets the server pick a free port, and getPort reports the one it chose.
        server = BackendServer.start(0, data);
        System.setProperty(KeyApi.ApiFactory.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // The directory is made first because listFiles returns null for a folder that does not
        // exist; old files are deleted so numbering from 01 does not mix with an earlier run.
        screens.mkdirs();
        for (File old : screens.listFiles()) old.delete();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The user allows what the app asks for at its start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), FirstSplashActivity.class));
        // The default of 20 seconds gives 80 looper steps in settle.
        settle(Integer.getInteger("start.seconds", 20));
        // An empty property splits into one empty string, which the blank check skips;
        // "click:a;;back" gives three steps, and the empty middle one is skipped.
        for (String step : System.getProperty("start.script", "").split(";")) {
            if (step.isBlank()) continue;
            act(step.trim());
            settle(5);
        }
    }

    /** Lets time pass on the main looper in steps, following the activities the app starts. */
    private void settle(int seconds) throws Exception {
        // Each step advances looper time by 250 ms, so seconds * 4 steps cover the requested time:
        // 20 gives 80 steps. The real 50 ms sleep lets the app's background threads work while
        // looper time stands still.
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            follow();
        }
        // At most one screenshot per settle, taken only if the newest live activity has not been
        // captured yet.
        shootIfChanged();
    }

    private Activity current() {
        // Walks from the newest controller back and returns the first activity that is neither
        // finishing nor destroyed; returns null if there is none.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    private void follow() throws Exception {
        runServices();
        // Each call takes one started intent from the queue, so if several activities were
        // started, the rest are launched on later steps.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            // The screen that started the next one is shown as it was left.
            Activity last = started.get(started.size() - 1).get();
            if (!shot.contains(last)) shoot(last);
            launch(next);
        }
        for (ActivityController<? extends Activity> c : started) {
            // Only finishing activities not yet destroyed are driven down, so each one is
            // destroyed once.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Runs the services the app started and the jobs it scheduled, as Android would. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent service;
        // Drains the queue of started services. Each one is built from the class named by its
        // component, then created and given one start command with flags 0 and start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
            System.out.println("== service " + type.getSimpleName());
        }
        android.app.job.JobScheduler scheduler = app.getSystemService(android.app.job.JobScheduler.class);
        for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
            // The job is cancelled before it runs, so a later call does not run it again.
            scheduler.cancel(job.getId());
            Class<?> type = Class.forName(job.getService().getClassName());
            // The service is created but not started; its work method is then called directly.
            Object running = Robolectric.buildService((Class<? extends android.app.Service>) type).create().get();
            // getDeclaredMethod sees only one class's own methods, so the loop climbs the
            // superclasses and calls the first onHandleWork it finds, which is the most specific
            // one.
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Method work = c.getDeclaredMethod("onHandleWork", Intent.class);
                    work.setAccessible(true);
                    work.invoke(running, new Intent());
                    System.out.println("== job " + type.getSimpleName());
                    break;
                } catch (NoSuchMethodException e) {
                    // declared higher up
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity previous = current();
        if (previous != null) {
            // The previous activity is paused before the new one is set up, which runs create,
            // start and resume, following the order Android uses.
            for (ActivityController<? extends Activity> c : started) if (c.get() == previous) c.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        System.out.println("== started " + type.getSimpleName());
    }

    private final java.util.Set<Activity> shot = new java.util.HashSet<>();

    private void shootIfChanged() throws Exception {
        Activity a = current();
        if (a == null || shot.contains(a)) return;
        shoot(a);
    }

    private void shoot(Activity a) throws Exception {
        shot.add(a);
        // Idling first lets posted UI work land before the view tree is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        android.util.DisplayMetrics display = a.getResources().getDisplayMetrics();
        // With the qualifiers above (360 by 640 dp at xhdpi, density 2), this is 720 by 1280
        // pixels.
        int w = display.widthPixels, h = display.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, a third screen shown by FirstSplashActivity is written as
        // 03-FirstSplashActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen " + file + " (" + a.getClass().getSimpleName() + ")");
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) System.out.println("   " + t);
        View window = window(a);
        // A showing dialog has its own decor view, so its texts are printed apart from the
        // screen's.
        if (window != root) {
            System.out.println("== dialog");
            texts.clear();
            collectTexts(window, texts);
            for (String t : texts) System.out.println("   " + t);
        }
    }

    /** The window that the user acts on: the dialog that the app shows, if any, else the screen. */
    private View window(Activity a) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back and skips any that have been dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
        }
        return a.getWindow().getDecorView();
    }

    private View withText(View view, String text) {
        // A view that is not VISIBLE prunes its whole subtree. The search is depth first in child
        // order and needs the whole text to match exactly.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are listed in tree order; empty ones are skipped, and newlines become spaces
            // so each text prints on one line.
            if (text != null && text.length() > 0) texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    private void act(String step) throws Exception {
        System.out.println("== " + step);
        Activity a = current();
        if (step.equals("back")) {
            a.onBackPressed();
            return;
        }
        // For example, wait:3 settles for 3 seconds, which also shoots the screen if it changed.
        if (step.startsWith("wait:")) {
            settle(Integer.parseInt(step.substring(5)));
            return;
        }
        // Everything after the first colon: "type:editTextSearch=heart" gives
        // "editTextSearch=heart".
        String target = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("tap:")) {
            View view = withText(window(a), target);
            if (view == null) throw new IllegalStateException("No text " + target + " on " + a.getClass().getSimpleName());
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            // Removing the activity from shot makes the next settle capture it again, even if the
            // activity itself stays the same.
            shot.remove(a);
            return;
        }
        String value = null;
        // Only the first "=" splits name from value, so the typed text may contain "=" itself.
        if (target.contains("=")) {
            value = target.substring(target.indexOf('=') + 1);
            target = target.substring(0, target.indexOf('='));
        }
        // The id is looked up by name in the app's package; the view is then searched for in the
        // dialog if one is showing, else in the screen.
        int id = a.getResources().getIdentifier(target, "id", a.getPackageName());
        View view = window(a).findViewById(id);
        if (view == null) throw new IllegalStateException("No view " + target + " on " + a.getClass().getSimpleName());
        if (step.startsWith("type:")) {
            ((EditText) view).setText(value);
        } else if (step.startsWith("click:")) {
            // A disabled view is skipped without an error.
            if (view.isEnabled()) view.performClick();
        } else if (step.startsWith("enter:")) {
            ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // A step with an unknown prefix does nothing except mark the screen for a new shot.
        shot.remove(a);
    }
}
