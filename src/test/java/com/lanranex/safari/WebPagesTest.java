package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanranex.safari.ui.activity.GuestActivity;
import com.lanranex.safari.ui.activity.MainActivity;
import com.lanranex.safari.ui.fragment.MyAccountFragment;
import com.lanranex.safari.ui.fragment.ShopFragment;
import com.lanranex.safari.ui.fragment.SupportFragment;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account, shop and support pages of MainActivity's bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final Object[][] PAGES = {
            {R.id.navigation_account, MyAccountFragment.class, Constant.MY_ACCOUNT_URL},
            {R.id.navigation_shop, ShopFragment.class, Constant.SHOP_URL},
            {R.id.navigation_support, SupportFragment.class, Constant.SUPPORT_URL}};
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void eachPageLoadsTheAddressTheApiGivesAndRefreshesTheToken() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Object[] page : PAGES) {
            String token = SharedPreference.getStringValue(main, SharedPreference.KEY_USER_TOKEN);
            WebView webView = open(page).getView().findViewById(R.id.webView);
            TestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
            assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constant.BaseUrl + page[2]));
            assertNotEquals(token, SharedPreference.getStringValue(main, SharedPreference.KEY_USER_TOKEN));
        }
    }

    @Test
    public void anExpiredTokenOnEachPageAsksToLogOut() {
        SharedPreference.setNewUserToken(RuntimeEnvironment.getApplication(), "expired-token");
        ApiClient.instanceClear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = null;
        for (Object[] page : PAGES) {
            if (dialog != null) {
                dialog.dismiss();
            }
            AlertDialog previous = dialog;
            open(page);
            TestSupport.waitFor(() -> SignedInHomeTest.alert() != previous);
            dialog = SignedInHomeTest.alert();
            assertEquals("Your session has expired. Please log in again.", shadowOf(dialog).getMessage().toString());
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        assertEquals(GuestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageRotatedBeforeItsAddressArrivesLoadsItOnTheNewScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (Object[] page : PAGES) {
            ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId((Integer) page[0]);
            controller.get().getSupportFragmentManager().executePendingTransactions(); // asked, not yet answered
            main = controller.recreate().get();
            WebView webView = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.webView);
            TestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        }
    }

    private Fragment open(Object[] page) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId((Integer) page[0]);
        TestSupport.waitFor(() -> ((Class<?>) page[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
