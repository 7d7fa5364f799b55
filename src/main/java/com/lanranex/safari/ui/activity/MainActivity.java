/*
 * Hosts the signed-in pages in one container. Every bottom-navigation selection swaps in a new
 * fragment and sets the title from the chosen menu item. The filter button and book opening go
 * through EventBus: a filter tap posts FilterClicked. This screen listens for BookFragmentOpen, to
 * open BookRead_DownloadActivity with the book and its address, and for LogoutCallApi. Logout
 * removes the session keys, clears the login flag and the cached API client, and restarts at
 * GuestActivity. Registration with EventBus happens in onCreate and ends in onDestroy, and
 * permission results are passed on to a HomeFragment in the container.
 */
package com.lanranex.safari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanranex.safari.R;
import com.lanranex.safari.ui.eventbus.IMessageType;
import com.lanranex.safari.ui.eventbus.Message;
import com.lanranex.safari.ui.fragment.HomeFragment;
import com.lanranex.safari.ui.fragment.MyAccountFragment;
import com.lanranex.safari.ui.fragment.ShopFragment;
import com.lanranex.safari.ui.fragment.SupportFragment;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home of a signed-in reader: the shelf, the account, shop and support pages. It opens the
 * download screen for a book chosen on the shelf and ends the session on LogoutCallApi, which
 * stays subscribed while the screens above it run.
 */
public class MainActivity extends BaseActivity {
    TextView tv_title;
    ImageView iv_filter;
    BottomNavigationView navigation;
    /**
     * Used only to remove the session keys at logout.
     */
    SharedPreference sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionManager = new SharedPreference(this);
        tv_title = findViewById(R.id.tv_title);
        iv_filter = findViewById(R.id.iv_filter);
        navigation = findViewById(R.id.navigation);
        // The tap is posted on the default EventBus with empty strings for the other two values,
        // so whichever subscriber handles FilterClicked decides what happens.
        iv_filter.setOnClickListener(view -> EventBus.getDefault().post(new Message(IMessageType.EventType.FilterClicked, "", "")));
        navigation.setOnNavigationItemSelectedListener(item -> {
            openFragment(item.getItemId());
            // Returning true marks the tapped item as selected.
            return true;
        });
        EventBus.getDefault().register(this);
        // On recreation the fragment manager restores the shown fragment itself, so the home page
        // is added only on a first start.
        if (savedInstanceState == null) {
            openFragment(R.id.navigation_home);
        }
    }

    /**
     * Any id other than account, shop or support, navigation_home included, gives a HomeFragment.
     * A fresh instance is made each time, even for the page already shown. The id must be in the
     * navigation menu, since its title is read from there.
     */
    private void openFragment(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_account) {
            fragment = new MyAccountFragment();
        } else if (itemId == R.id.navigation_shop) {
            fragment = new ShopFragment();
        } else if (itemId == R.id.navigation_support) {
            fragment = new SupportFragment();
        } else {
            fragment = new HomeFragment();
        }
        tv_title.setText(navigation.getMenu().findItem(itemId).getTitle());
        // The filter belongs to the shelf only.
        iv_filter.setVisibility(fragment instanceof HomeFragment ? View.VISIBLE : View.GONE);
        // replace removes whatever fragment the container held before.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment now in the container can get the result, and only a HomeFragment does;
        // otherwise it goes no further.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the event, with no switch to the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(IMessageType event) {
        if (event.getEventType().equals(IMessageType.EventType.BookFragmentOpen)) {
            Intent intent = new Intent(this, BookRead_DownloadActivity.class);
            // For BookFragmentOpen the event data must be a SubscriptionData, or the cast throws
            // ClassCastException.
            intent.putExtra("BOOK_DATA", (SubscriptionData) event.getData());
            intent.putExtra("BOOK_URL", event.getBookURL());
            startActivity(intent);
            activityEntryAnimation();
        } else if (event.getEventType().equals(IMessageType.EventType.LogoutCallApi)) {
            // The keys createSession wrote, and the login flag.
            for (String key : new String[]{SharedPreference.KEY_USERID, SharedPreference.KEY_ID, SharedPreference.KEY_USER_TOKEN,
                    SharedPreference.KEY_USER_DISPLAY_NAME, SharedPreference.KEY_USER_EMAIL, SharedPreference.KEY_USER_REGISTRED,
                    SharedPreference.KEY_PRIVATE_KEY, SharedPreference.KEY_USER_IMAGE, SharedPreference.KEY_BILLING_ADDRESS,
                    SharedPreference.KEY_SHIPPING_ADDRESS}) {
                sessionManager.remove(key);
            }
            SharedPreference.setBooleanvalue(this, SharedPreference.KEY_ISLOGIN, false);
            // Drops the cached client, so the next request no longer carries the removed user
            // token.
            ApiClient.instanceClear();
            // Opens the guest home as the only screen of a new task, so Back cannot return to the
            // signed-in pages.
            startActivityWithNewBase(GuestActivity.class);
            activityEntryAnimation();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate; without it EventBus would keep this destroyed
        // activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
