package com.lanranex.safari.ui.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanranex.safari.ui.interfaces.ResultCallback;
import com.lanranex.safari.ui.services.ApiParameters;

/**
 * Common screen behaviour: opening screens, the connectivity check, the keyboard and the push
 * token callback.
 */
public class BaseActivity extends AppCompatActivity {
    private BroadcastReceiver tokenReceiver;

    public void activityEntryAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
    }

    /**
     * Opens the screen as the only one in a new task, so Back leaves the app from it.
     */
    public void startActivityWithNewBase(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public boolean checkInternetConnetcion() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean checkInternet() {
        return checkInternetConnetcion();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setOnBackPressed() {
        finish();
        activityEntryAnimation();
    }

    /**
     * A push token broadcast by MyFirebaseMessagingService reaches callback.onSuccess(token) while
     * this screen lives; onClose runs at once, so a launch without a new token goes on.
     */
    public void initResultCallback(final ResultCallback callback) {
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onSuccess(intent.getStringExtra(ApiParameters.KEY_NOTIFICATION_TOKEN));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter(Constant.BroadCastActoin.FCM_TOKEN));
        callback.onClose();
    }

    @Override
    protected void onDestroy() {
        if (tokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        }
        super.onDestroy();
    }
}
