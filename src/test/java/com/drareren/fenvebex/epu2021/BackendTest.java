package com.drareren.fenvebex.epu2021;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.repository.data.KeyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the tests that run the app against the backend stand-in on this machine, with the data
 * in stubs/backend/data (or another folder, see dataDir).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;

    protected File dataDir() {
        return new File("stubs/backend/data");
    }

    /** A copy of the files of stubs/backend/data, which a test may change before the app asks. */
    protected static File copyOfData(String name) throws IOException {
        // Only top-level files are copied; subfolders are left out.
        File dir = Files.createTempDirectory(name).toFile();
        for (File file : new File("stubs/backend/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        return dir;
    }

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0, dataDir());
        // Set before the test starts the app, so requests go to this test's server.
        System.setProperty(KeyApi.ApiFactory.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    /**
     * The app's singletons outlive a test in Robolectric; cleared here, the next test's
     * application creates them again.
     */
    @After
    public void stopBackend() throws Exception {
        server.stop();
        // Cleared so a later test does not use the port of a stopped server.
        System.clearProperty(KeyApi.ApiFactory.BACKEND_PROPERTY);
        for (String name : new String[]{
                "com.drareren.fenvebex.epu2021.repository.ContentRepository",
                "com.drareren.fenvebex.epu2021.device.PreferenceStore",
                "com.drareren.fenvebex.epu2021.device.UserSession"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static fields typed as the class itself are cleared, which holds the
                // singleton instance. Other static state survives.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    // The null receiver is used because the field is static. setAccessible above
                    // allows writing a private field.
                    field.set(null, null);
                }
            }
        }
    }

    protected K4App app() {
        return (K4App) RuntimeEnvironment.getApplication();
    }

    protected ContentRepository repository() {
        return app().getRepository();
    }

    protected PreferenceStore preferences() {
        return PreferenceStore.Companion.getInstance(app());
    }

    /** Stores the attendee's sign hash as a successful login does. */
    protected void signIn(String signHash) {
        // The user id, names, email and language are fixed; only the sign hash varies per test.
        preferences().setUserData(1001, "Alice", "Martin", "alice@example.org", "en", signHash, null);
    }

    /** Lets the main looper run and the app's background threads work, for about millis. */
    protected void idle(long millis) throws InterruptedException {
        // Time goes in 50 ms steps, rounded up. For example, idle(120) runs three steps, about 150
        // ms. idle(0) does nothing.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the app until the condition holds, failing after ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms give about ten seconds. The check after the loop lets a
        // success in the last round pass.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
