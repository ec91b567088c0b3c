package com.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gallarex.utils.SafePreference;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Replies;
import stubserver.StubServer;

import static org.junit.Assert.fail;

/** Starts the server stand-in, waits for the app's answers, and logs a user in. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The running server stand-in; the app is pointed at it before any screen starts. Also forgets the
     * FileProvider roots that androidx keeps from an earlier test, whose files dir was another.
     */
    public static StubServer server() {
        // FileProvider keeps its paths in a static cache that outlives a test, so it is cleared on
        // every call.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.start();
    }

    /** Runs the main thread until the condition holds (answers come from worker threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait gives up after 30 seconds and fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idled before each check, so callbacks that worker threads posted to the main thread
            // have run.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is kept set, and the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Lets the requests in flight answer, where nothing visible tells that they did. */
    public static void settle() {
        // There is no condition to check, so it waits a fixed 600 ms; the last idle runs whatever
        // was posted during the final sleep.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Saves the token of the seeded user, as a login does. */
    public static void loginSeedUser() {
        // The server is started before the token is saved.
        server();
        SafePreference.saveToken(RuntimeEnvironment.getApplication(), "seed-token-1");
    }

    /** Runs the step while the server answers the API with success and null data, then gives its real answer back. */
    @SuppressWarnings("unchecked")
    public static void nullData(String api, Runnable step) {
        Map<String, StubServer.Handler> routes;
        try {
            java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            // The private routes map is read so that the API's real handler can be put back
            // afterwards.
            routes = (Map<String, StubServer.Handler>) f.get(server());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer.Handler real = routes.get("/api/" + api);
        server().api(api, call -> Replies.ok(null));
        try {
            step.run();
        } finally {
            server().api(api, real);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started last, or null. */
    public static Intent started(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // screen or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
