package com.lanranex.safari.ui.services;

import android.content.Context;

import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API once and keeps it. Every request carries the device's access token and the
 * reader's user token as they were stored when it was built; instanceClear drops it, so the next
 * request carries the newest tokens.
 */
public class ApiClient {
    private static ApiInterface apiInterface;

    public static synchronized ApiInterface request(Context context) {
        if (apiInterface == null) {
            final String accessToken = SharedPreference.getStringValue(context, SharedPreference.KEY_ACCESS_TOKEN);
            final String userToken = new SharedPreference(context).getUserToken();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder().header(SharedPreference.KEY_ACCESS_TOKEN, accessToken);
                        if (!chain.request().headers().names().contains(ApiParameters.UserTokenLogoutHeader)) {
                            request.header(ApiParameters.UserTokenLogoutHeader, userToken);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            apiInterface = new Retrofit.Builder()
                    .baseUrl(Constant.API_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    public static synchronized void instanceClear() {
        apiInterface = null;
    }
}
