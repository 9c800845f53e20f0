package tr.com.brisavo.hgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.SplashActivity;

/** Runs the backend stand-in for the tests and resets the app's singletons between them. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once, points the app's settings at it and restores its data. */
    public static BackendServer reset() throws Exception {
        if (server == null) {
            server = new BackendServer(0).start();
        }
        System.setProperty("hgs.base_url", server.baseUrl());
        System.setProperty("remote_config.url", server.baseUrl() + "remote-config");
        JsonObject fresh = BackendServer.loadData();
        synchronized (server.data) {
            for (String key : new ArrayList<>(server.data.keySet())) server.data.remove(key);
            for (Map.Entry<String, JsonElement> entry : fresh.entrySet()) server.data.add(entry.getKey(), entry.getValue());
        }
        clearStatic(FirebaseRemoteConfig.class, "instance");
        clearStatic(PreferenceManager.class, "instance");
        clearStatic(WebServiceClient.class, "client");
        return server;
    }

    public static BackendServer server() {
        return server;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while requests go to the stand-in. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent awaitStartedActivity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app as its launcher does and returns the screen it reaches after the splash. */
    public static <T extends Activity> T startApp(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(expected);
    }

    /** Builds the activity the app started last, which must be of the expected class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = awaitStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
