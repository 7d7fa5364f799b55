package com.lanranex.safari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanranex.safari.ui.activity.BookRead_DownloadActivity;
import com.lanranex.safari.ui.activity.LoginActivity;
import com.lanranex.safari.ui.activity.SplashActivity;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import java.lang.reflect.Field;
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

    /**
     * Before each test: the stub is up, the device has an id, and no API client or EventBus
     * subscriber, progress dialog, local broadcast receiver or snackbar is left from an earlier
     * test (all are static).
     */
    public static void reset() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-under-test");
        ApiClient.instanceClear();
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(DialogHelper.class, "progressDialog");
        // Splash screens of earlier tests would otherwise get a pushed token and register again.
        clearStatic(LocalBroadcastManager.class, "mInstance");
        // Snackbars queue behind one left from an earlier test, whose timeout never comes.
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Registers the device as a launch does: SplashActivity stores the access token, then opens
     * the next screen, whose start is taken off the queue.
     */
    public static void registerDevice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !SharedPreference.getStringValue(splash, SharedPreference.KEY_ACCESS_TOKEN).isEmpty());
        idleFor(3000);
        shadowOf(splash).getNextStartedActivity();
        ApiClient.instanceClear();
    }

    /** Registers the device and signs in through LoginActivity; returns the login screen. */
    public static LoginActivity signIn(String userName, String password) {
        registerDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** Signs in as the stub's reader; the start of MainActivity is taken off the queue. */
    public static void signIn() {
        LoginActivity login = signIn("reader", "secret123");
        waitFor(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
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

    /** Download, then Read, on the download screen; returns the intent that starts the reader. */
    public static Intent downloadAndRead(BookRead_DownloadActivity screen) {
        screen.findViewById(R.id.iv_download).performClick();
        View read = screen.findViewById(R.id.iv_read);
        waitFor(() -> read.getVisibility() == View.VISIBLE);
        read.performClick();
        Intent[] reader = new Intent[1];
        waitFor(() -> (reader[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return reader[0];
    }

    /** Waits until the reader's WebView shows data containing the text; returns that data. */
    public static String shown(Activity reader, String text) {
        WebView web = reader.findViewById(R.id.webView_book);
        waitFor(() -> {
            LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
            return load != null && load.data.contains(text);
        });
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The text of the snackbar on the screen, or null. */
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
