package com.drareren.fenvebex.epu2021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;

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
 * step one of: type:viewIdName=text, click:viewIdName, wait:seconds, back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private BackendServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final File screens = new File("target/screens");
    private int shot;

    @Before
    public void startBackend() throws Exception {
        File data = new File(System.getProperty("start.data", "stubs/backend/data"));
        server = BackendServer.start(0, data);
        System.setProperty(KeyApi.ApiFactory.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getPort());
        screens.mkdirs();
        for (File old : screens.listFiles()) old.delete();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), FirstSplashActivity.class));
        settle(Integer.getInteger("start.seconds", 20));
        for (String step : System.getProperty("start.script", "").split(";")) {
            if (step.isBlank()) continue;
            act(step.trim());
            settle(5);
        }
    }

    /** Lets time pass on the main looper in steps, following the activities the app starts. */
    private void settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            follow();
        }
        shootIfChanged();
    }

    private Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    private void follow() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next != null) {
                shootIfChanged();
                launch(next);
            }
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity previous = current();
        if (previous != null) {
            for (ActivityController<? extends Activity> c : started) if (c.get() == previous) c.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        System.out.println("== started " + type.getSimpleName());
        lastShot = null;
    }

    private Activity lastShot;

    private void shootIfChanged() throws Exception {
        Activity a = current();
        if (a == null || a == lastShot) return;
        shoot(a);
    }

    private void shoot(Activity a) throws Exception {
        lastShot = a;
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        int w = 1080 / 2, h = 1920 / 2;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen " + file + " (" + a.getClass().getSimpleName() + ")");
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) System.out.println("   " + t);
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
        if (step.startsWith("wait:")) {
            settle(Integer.parseInt(step.substring(5)));
            return;
        }
        String target = step.substring(step.indexOf(':') + 1);
        String value = null;
        if (target.contains("=")) {
            value = target.substring(target.indexOf('=') + 1);
            target = target.substring(0, target.indexOf('='));
        }
        int id = a.getResources().getIdentifier(target, "id", a.getPackageName());
        View view = a.findViewById(id);
        if (view == null) throw new IllegalStateException("No view " + target + " on " + a.getClass().getSimpleName());
        if (step.startsWith("type:")) {
            ((EditText) view).setText(value);
        } else if (step.startsWith("click:")) {
            view.performClick();
        }
        lastShot = null;
    }
}
