/*
 * Firebase messaging service whose only added work is token refresh; received messages go to the
 * base implementation unchanged.
 */
package com.lanranex.safari.ui.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanranex.safari.ui.services.ApiParameters;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.Logger;
import com.lanranex.safari.ui.utils.SharedPreference;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }

    @Override
    public void onNewToken(String token) {
        Logger.LogE("Token is>>> " + token);
        // The token is saved before broadcasting because a local broadcast is not kept for
        // receivers that register later; SplashActivity reads this saved copy back under
        // KEY_NOTIFICATION_TOKEN.
        SharedPreference.setStringValue(this, SharedPreference.KEY_NOTIFICATION_TOKEN, token);
        // Receivers registered for the FCM_TOKEN action get the token in the
        // KEY_NOTIFICATION_TOKEN extra.
        Intent intent = new Intent(Constant.BroadCastActoin.FCM_TOKEN);
        intent.putExtra(ApiParameters.KEY_NOTIFICATION_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onNewToken(token);
    }


}
