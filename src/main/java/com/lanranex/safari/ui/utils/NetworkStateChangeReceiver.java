/*
 * On each system broadcast it receives, works out whether an active connected network exists and
 * re-sends that result as an in-app LocalBroadcastManager broadcast with a boolean extra. Screens
 * can therefore listen locally instead of registering for system network events.
 */
package com.lanranex.safari.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.LogE("NetworkStateChangeReceiver: Nework Changed: " + (isConnectedToInternet(context)? "connected": "disconnected"));

        // Connectivity is computed again here, separately from the log line above.
        Intent broadcastIntent = new Intent(Constant.BroadCastActoin.NetWorkActoin);
        broadcastIntent.putExtra(Constant.BroadCastActoin.KEY_ISNETWORK_AVAILABLE, isConnectedToInternet(context));

        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);


    }

    /**
     * Returns false when context is null, when there is no active network, or when any exception
     * is thrown while querying ConnectivityManager.
     */
    private boolean isConnectedToInternet(Context context) {
        boolean isConnected = false;
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) { //data connection
                    isConnected = true;
                }
            }
        } catch (Exception e) {
            Logger.LogE(NetworkStateChangeReceiver.class.getName() + " " + e.getMessage());
        }
        return isConnected;
    }
}
