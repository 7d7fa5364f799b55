/*
 * Startup screen that blinks the logo and decides where the user goes next. If an API access token
 * is already stored, the user is sent on after a 3 s delay. Without one, the device is registered
 * with the server and the access token it returns is saved before the same redirect. The redirect
 * chooses the intro, main or guest screen from flags kept in SharedPreference. Network and server
 * failures only show a snackbar on rel_main and leave the user on this screen.
 */
package com.lanranex.safari.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.interfaces.ResultCallback;
import com.lanranex.safari.ui.model.AccessTokenModel;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.services.ApiParameters;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Anchor view for the snackbars this screen shows when registration fails or the server
     * answers with an error.
     */
    @BindView(R.id.rel_main)
    RelativeLayout rel_main;

    @BindView(R.id.iv_anim)
    ImageView iv_anim;

    Animation animFadein;

    /**
     * Settings.Secure.ANDROID_ID of this device, read in onCreate and sent with the registration
     * request.
     */
    String android_device_unique_id;
    Context context;

    SharedPreference sessionManager;

    ArrayList getdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = SplashActivity.this;
        // ButterKnife.bind must run after setContentView, because it looks up rel_main and iv_anim
        // in the inflated layout, and iv_anim is used a few lines below.
        ButterKnife.bind(this);
        sessionManager = new SharedPreference(context);
        android_device_unique_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("android_device_uniqueid", "" + android_device_unique_id);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // The listener methods at the end of the class are empty, so navigation never waits for
        // the animation to finish.
        animFadein.setAnimationListener(this);
        iv_anim.startAnimation(animFadein);

        // The one-argument onSuccess receives a token string and registers it only when the device
        // is online and the string is non-empty, so a null or blank token is ignored.
        initResultCallback(new ResultCallback() {
            @Override
            public void onSuccess(String output, String tag) {
            }

            @Override
            public void onSuccess(String output) {
                if (checkInternet() && !TextUtils.isEmpty(output)) {
                    sendDevicetoken(output);
                }
            }

            @Override
            public void onClose() {
                // A stored access token means the device was registered before, so registration is
                // skipped; otherwise the previously saved notification token is sent again.
                if (!TextUtils.isEmpty(SharedPreference.getStringValue(context, SharedPreference.KEY_ACCESS_TOKEN))) {
                    //if token for api is available
                    redirectUser();
                } else {
                    sendDevicetoken(SharedPreference.getStringValue(context, SharedPreference.KEY_NOTIFICATION_TOKEN));
                }
            }
        });


    }


    /**
     * Saves the given token as the notification token, then posts the device id and the
     * device_type string to the registration endpoint. The request carries
     * android_device_unique_id under the notification-token key; the token argument itself goes
     * only to SharedPreference.
     */
    public void sendDevicetoken(String token) {
        Log.e(getClass().getSimpleName(), "sendDevicetoken: " + token);
        SharedPreference.setStringValue(this, SharedPreference.KEY_NOTIFICATION_TOKEN, token);
        Map<String, String> params = new HashMap<>();
        params.put(ApiParameters.KEY_NOTIFICATION_TOKEN, android_device_unique_id);
        params.put(ApiParameters.KEY_DEVICE_TYPE, getString(R.string.device_type));
        ApiClient.request(this).getDeviceToken(params)
                .enqueue(new Callback<AccessTokenModel>() {
                    @Override
                    public void onResponse(@NonNull Call<AccessTokenModel> call, @NonNull Response<AccessTokenModel> response) {
                        //check api response
                        if (!response.isSuccessful()) {
                            // Retrofit leaves body() null for unsuccessful responses, so after
                            // printing the error body this falls through to the server-error
                            // snackbar below.
                            try {
                                System.out.println(response.errorBody().string());
                            } catch (IOException e) {
                                Helper.log("AccessTokenApi Error" + e.getMessage());
                            }
                        }

                        AccessTokenModel responseModel = response.body();
                        if (responseModel == null) {
                            Helper.showSnackBarShort(context, rel_main, getString(R.string.server_error));
                            return;
                        }

                        // On success the returned device_registration value becomes the access
                        // token, so a later onClose finds it and redirects without registering
                        // again.
                        if (responseModel.getStatus()) {
                            Log.e(getClass().getSimpleName(), "onResponse: success");
                            SharedPreference.setStringValue(SplashActivity.this, SharedPreference.KEY_ACCESS_TOKEN, responseModel.getData().getDevice_registration());
                            redirectUser();
                            // instanceClear runs after a successful registration and after a
                            // failure, but not after a false status or a null body.
                            ApiClient.instanceClear();
                        } else {
                            Helper.showSnackBarShort(context, rel_main, responseModel.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AccessTokenModel> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        ApiClient.instanceClear();
                        // Maps the failure to a message: ConnectException or UnknownHostException
                        // means no network, SocketTimeoutException means a time-out, and anything
                        // else is treated as a server error.
                        if (t instanceof ConnectException || t instanceof UnknownHostException) {
                            Helper.showSnackBarShort(context, rel_main, getString(R.string.no_internet_message));
                        } else if (t instanceof SocketTimeoutException) {
                            Helper.showSnackBarShort(context, rel_main, getString(R.string.request_time_out));
                        } else {
                            Helper.showSnackBarShort(context, rel_main, getString(R.string.server_error));
                        }
                    }
                });
    }


    /**
     * Waits 3000 ms on a Handler bound to the calling thread's Looper, then leaves the splash;
     * finish() removes it from the back stack so Back does not return here.
     */
    private void redirectUser() {
        final int SPLASH_TIME_OUT = 3000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When getIntroScreen returns true, the intro opens and setIntroScreen is then
                // called on the session store; otherwise the KEY_ISLOGIN flag picks MainActivity
                // when true and GuestActivity when false.
                if (sessionManager.getIntroScreen(context)) {
                    Intent i = new Intent(SplashActivity.this, Intro.class);
                    activityEntryAnimation();
                    startActivity(i);
                    finish();
                    sessionManager.setIntroScreen(context);
                } else {
                    startActivity(SharedPreference.getBooleanValue(SplashActivity.this, SharedPreference.KEY_ISLOGIN) ? MainActivity.class : GuestActivity.class);
                    activityEntryAnimation();
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Required by Animation.AnimationListener; none of the three callbacks does anything.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
