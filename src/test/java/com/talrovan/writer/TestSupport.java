/*
 * Shared helpers built on two facts. First, singletons in the chapter database package and the
 * click timer live in static fields that outlive each test's Application. Second, the app's
 * requests complete off the main thread. startClean resets those statics by reflection and returns
 * the stub server to its seed. waitFor turns any async outcome into a condition that is polled
 * while the main looper runs, and typeLogin, logIn and nextStarted build the login flow on top of
 * it.
 */
package com.talrovan.writer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrovan.writer.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared steps of the tests: the stand-in server, waiting for the app's requests, logging in.
 */
final class TestSupport {
    static final String PHONE = "13800000001";
    static final String PASSWORD = "pass1234";
    /**
     * The seed account's phone, password and user id; tests match server replies and stored rows
     * against these.
     */
    static final String USER_ID = "10001";

    private TestSupport() {
    }

    /**
     * The stand-in server at the app's settings, back at its seed; and a fresh app: the statics
     * that outlive Robolectric's per-test Application are reset, so this test opens its own empty
     * databases and a first click passes the fast-click check.
     */
    static StubServer startClean() throws Exception {
        for (String store : new String[]{"BookDataManager", "BookDao", "BookDao$DatabaseHelper", "DatabaseManager",
                "ChapterDataManager", "ChapterDatabase", "ChapterDatabase$DatabaseHelper", "SharedDatabaseManager"}) {
            // Each named class must declare a static field called instance, or getDeclaredField
            // throws and the test fails in setUp.
            reset("com.talrovan.writer.chapterdb." + store, "instance", null);
        }
        reset("com.talrovan.writer.util.DeviceUtil", "lastClickTime", 0L);
        StubServer stub = StubServer.start(StubServer.portFromSettings());
        stub.reset();
        return stub;
    }

    private static void reset(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // A null receiver works here only because the fields are static.
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.nanoTime() < deadline);
            // idleFor moves Robolectric's clock forward by 20 ms and runs what falls due, so
            // delayed posts and timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives threads off the main looper time to deliver replies, which
                // the next idle then runs.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types phone and password into a new login screen and taps login. */
    static LoginActivity typeLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the first seed account in through the login screen; returns the screen it opens. */
    static Intent logIn() {
        LoginActivity login = typeLogin(PHONE, PASSWORD);
        // peek leaves the intent in place and the get that follows removes it, so a later
        // nextStarted sees only newer starts.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The intent the activity started last, after waiting for it. */
    static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
