/*
 * Robolectric tests of start-up: the splash screen's device registration and routing, the intro
 * screen, push token refresh, and the relay of network changes. When no access token is stored,
 * the splash screen should register the device. After its delay, run here with idleFor(3000), it
 * opens Intro on a first launch, or else the guest or main home according to the login flag. Each
 * test first resets shared state through TestSupport.reset.
 */
package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanranex.safari.ui.activity.GuestActivity;
import com.lanranex.safari.ui.activity.Intro;
import com.lanranex.safari.ui.activity.MainActivity;
import com.lanranex.safari.ui.activity.SplashActivity;
import com.lanranex.safari.ui.fcm.MyFirebaseMessagingService;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds a splash screen, runs the delay with idleFor(3000) and returns the screen it started,
     * or null if none.
     */
    private Intent launchAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(3000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The logo animation must already be set once the activity is set up.
        assertNotNull(splash.findViewById(R.id.iv_anim).getAnimation());
        // Registration runs asynchronously, and a non-empty stored access token marks it as done.
        TestSupport.waitFor(() -> !SharedPreference.getStringValue(splash, SharedPreference.KEY_ACCESS_TOKEN).isEmpty());
        TestSupport.idleFor(3000);
        assertEquals(Intro.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash screen leaves the intro flag unset. Calling setIntroScreen, as the next test
        // does, is what skips Intro.
        assertFalse(SharedPreference.getIntroScreen(splash));
    }

    @Test
    public void storedTokenSkipsRegistrationAndTheLoginFlagPicksTheHome() {
        // A stored token together with the intro flag skips both registration and Intro. A false
        // login flag leads to the guest home and a true one to the main home.
        SharedPreference.setStringValue(app, SharedPreference.KEY_ACCESS_TOKEN, "stored-token");
        SharedPreference.setIntroScreen(app);
        assertEquals(GuestActivity.class.getName(), launchAndWait().getComponent().getClassName());
        SharedPreference.setBooleanvalue(app, SharedPreference.KEY_ISLOGIN, true);
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
        // The token is unchanged, so neither launch registered again.
        assertEquals("stored-token", SharedPreference.getStringValue(app, SharedPreference.KEY_ACCESS_TOKEN));
    }

    @Test
    public void refusedRegistrationShowsTheMessageAndStays() {
        // An empty Android id makes registration fail. The snackbar shows the refusal text, and
        // after the delay no screen has been started.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.snackbarText(splash) != null);
        assertEquals("Device id is required", TestSupport.snackbarText(splash));
        TestSupport.idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newPushTokenIsStoredAndRegistered() {
        // Stored by an older version in its own preference file, which the first screen merges.
        app.getSharedPreferences(SharedPreference.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(SharedPreference.KEY_ACCESS_TOKEN, "stored-token").commit();
        // onNewToken is expected to store the push token and register again, which replaces the
        // stored access token.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-1");
        TestSupport.waitFor(() -> !SharedPreference.getStringValue(app, SharedPreference.KEY_ACCESS_TOKEN).equals("stored-token"));
        assertEquals("push-token-1", SharedPreference.getStringValue(app, SharedPreference.KEY_NOTIFICATION_TOKEN));
        new SharedPreference(app); // the next screen's
        // A new SharedPreference, built as the next screen would build it, must not bring the old
        // token back from the older file.
        assertNotEquals("stored-token", SharedPreference.getStringValue(app, SharedPreference.KEY_ACCESS_TOKEN));
    }

    @Test
    public void introOpensTheHomeByTheLoginFlag() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // tv_whats_new leaves Intro for the home picked by the login flag, here the guest home,
        // and finishes Intro.
        intro.findViewById(R.id.tv_whats_new).performClick();
        assertEquals(GuestActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void networkChangeIsSentOnLocally() {
        List<Boolean> received = new ArrayList<>();
        // Listens on the local broadcast manager for the app's network action and records the
        // availability extra of each broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getBooleanExtra(Constant.BroadCastActoin.KEY_ISNETWORK_AVAILABLE, false));
            }
        }, new IntentFilter(Constant.BroadCastActoin.NetWorkActoin));
        // Robolectric's default active network counts as connected, so the first relay is expected
        // to carry true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> received.size() == 1);
        // With the active network cleared, the second relay carries false. The list checks that
        // both arrived, once each and in order.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> received.size() == 2);
        assertEquals(List.of(true, false), received);
    }
}
