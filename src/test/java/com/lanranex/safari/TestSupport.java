package com.lanranex.safari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Test helpers: the stub API (started here unless safari.baseUrl already points at one), waiting
 * for the network while the main looper runs, and reading what a screen shows.
 */
public final class TestSupport {
    static {
        if (System.getProperty("safari.baseUrl") == null) {
            try {
                System.setProperty("safari.baseUrl", StubServer.start(0));
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private TestSupport() {
    }

    public static void startStub() {
        // the static block above does the work
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the snackbar on the screen, or null. */
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
