/*
 * Robolectric tests of the sign-in screen: a good sign-in that stores the session and opens the
 * home, each failure message, and the sign-up link. TestSupport.signIn fills in and submits the
 * form and returns the screen, and each failure is read from that screen's snackbar.
 */
package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.lanranex.safari.ui.activity.LoginActivity;
import com.lanranex.safari.ui.activity.MainActivity;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void signInStoresTheSessionAndOpensTheHome() {
        LoginActivity login = TestSupport.signIn("reader", "secret123");
        // linear_message is visible on this first sign-in screen and is expected to be gone on the
        // one opened after sign-in.
        assertEquals(View.VISIBLE, login.findViewById(R.id.linear_message).getVisibility());
        TestSupport.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the home replace the whole back stack, so Back cannot
        // return to sign-in.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The session reads back user id 1, a non-empty user token and the private key that page
        // decryption later uses.
        SharedPreference session = new SharedPreference(login);
        assertEquals("1", session.getUserID());
        assertFalse(session.getUserToken().isEmpty());
        assertFalse(session.getPrivateKey().isEmpty());
        assertTrue(SharedPreference.getBooleanValue(login, SharedPreference.KEY_ISLOGIN));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.linear_message).getVisibility());
    }

    /**
     * Signs in with the pair, waits for a snackbar, checks that the screen stayed open and returns
     * the message.
     */
    private String messageFor(String userName, String password) {
        LoginActivity login = TestSupport.signIn(userName, password);
        TestSupport.waitFor(() -> TestSupport.snackbarText(login) != null);
        assertFalse(login.isFinishing());
        return TestSupport.snackbarText(login);
    }

    @Test
    public void failedSignInsShowTheirMessages() {
        // A blank user name is reported first, then an empty password. A wrong password gives the
        // text Invalid user name or password.
        assertEquals(string(R.string.enter_user_name), messageFor(" ", ""));
        assertEquals(string(R.string.enter_password), messageFor("reader", ""));
        assertEquals("Invalid user name or password", messageFor("reader", "wrong"));
        // With an access token the server does not know, and ApiClient.instanceClear called before
        // a new screen, sign-in gives the message for status 401.
        SharedPreference.setStringValue(RuntimeEnvironment.getApplication(), SharedPreference.KEY_ACCESS_TOKEN, "unknown-device");
        ApiClient.instanceClear();
        LoginActivity unregistered = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) unregistered.findViewById(R.id.et_user_name)).setText("reader");
        ((EditText) unregistered.findViewById(R.id.et_password)).setText("secret123");
        unregistered.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(() -> TestSupport.snackbarText(unregistered) != null);
        assertEquals(string(R.string.error_unauthorized), TestSupport.snackbarText(unregistered));
        // With no active network, the no-internet message shows even for valid credentials.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(string(R.string.no_internet_message), messageFor("reader", "secret123"));
    }

    @Test
    public void signUpOpensThePublishersPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_signup).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Sign up opens a VIEW intent for the base URL plus the subscription path rather than a
        // screen inside the app.
        assertEquals(Uri.parse(Constant.BaseUrl + Constant.SUBSCRIPTION_URL), intent.getData());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
