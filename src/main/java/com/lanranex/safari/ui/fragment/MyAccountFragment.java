/*
 * Shows the account page inside a WebView. When the view is created and the device is online, it
 * shows a progress dialog and asks the server, using the stored user token and user id, for the
 * URL that belongs to the account link. A validated answer with data stores that URL in WEB_URL
 * and loads it with JavaScript, DOM storage and file access enabled. Error answers hide the dialog
 * and show a snackbar. An expired-token answer raises an alert whose OK posts a logout event on
 * the EventBus. A new user token in a validated answer replaces the stored one.
 */
package com.lanranex.safari.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.eventbus.IMessageType;
import com.lanranex.safari.ui.eventbus.Message;
import com.lanranex.safari.ui.model.GetWebURL;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.services.ApiParameters;
import com.lanranex.safari.ui.utils.BaseFragment;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountFragment extends BaseFragment {
    View view;
    WebView webView;
    Context context;
    LinearLayout llmain;
    SharedPreference sessionManager;
    /**
     * Empty until a validated answer with non-empty data arrives; OnenWEbView loads whatever it
     * holds.
     */
    String WEB_URL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        // context holds the host activity and is reused by the network callbacks, which check
        // isAdded before touching it.
        context = getActivity();
        sessionManager = new SharedPreference(context);

        webView = view.findViewById(R.id.webView);
        llmain = view.findViewById(R.id.llmain);
        // The progress dialog shown here is hidden on a failure or an error answer, or 5 s after a
        // page finishes loading.
        if (checkInternetConnetcion(context)) {
            DialogHelper.showProgressDialog(context, "");
            CallApiGetWebViewUrl(Constant.BaseUrl + Constant.MY_ACCOUNT_URL);
        } else {
            Helper.showSnackBarShort(context, llmain, getActivity().getResources().
                    getString(R.string.no_internet_message));
        }

        return view;
    }


    /**
     * Sends the stored user token, the user id and the requested page link as parameters, and the
     * server answers with the URL to open. Each branch of the response either loads that URL,
     * leaving the progress dialog up, or hides the dialog and explains why.
     */
    private void CallApiGetWebViewUrl(String GetURL) {
        Map<String, String> param = new HashMap<>();
        param.put(ApiParameters.UserTokenLogoutHeader, sessionManager.getUserToken());
        param.put(ApiParameters.LOGIN_USER_ID, sessionManager.getUserID());
        param.put(ApiParameters.MY_ACCOUNT_LINK, GetURL);
        ApiClient.request(context).WebviewURL(param)
                .enqueue(new Callback<GetWebURL>() {
                    @Override
                    public void onResponse(@NonNull Call<GetWebURL> call, @NonNull Response<GetWebURL> response) {
                        // A screen left meanwhile has no context for the messages.
                        if (!isAdded()) {
                            return;
                        }
                        //check api response
                        if (!response.isSuccessful()) {
                            DialogHelper.hideDialog();
                            try {
                                // The snackbar text comes from Helper.getRequestCode for the HTTP
                                // status code. It is shown before the error body is read, so it
                                // still appears if reading the body throws IOException.
                                Helper.showSnackBarShort(context, llmain, Helper.getRequestCode(context, response.code()));
                                System.out.println(response.errorBody().string());
                            } catch (IOException e) {
                                Helper.log("AccessTokenApi Error" + e.getMessage());
                            }
                        } else {
                            GetWebURL responseModel = response.body();
                            if (responseModel == null) {
                                DialogHelper.hideDialog();
                                Helper.showSnackBarShort(context, llmain, getString(R.string.server_error));

                            } else {
                                // Token validation is checked before status, so an expired session
                                // ends in the logout alert whatever the status flag says.
                                if (!responseModel.getValidateToken()) {
                                    DialogHelper.hideDialog();
                                    AletrJWTTokenExpire(responseModel.getMessage());
                                } else {
                                    // A refreshed user token is stored only when it is present and
                                    // non-empty; otherwise the saved token stays.
                                    if (responseModel.getUser_token() != null && !responseModel.getUser_token().isEmpty()) {
                                        sessionManager.setNewUserToken(getActivity(), responseModel.getUser_token());
                                    }
                                    if (responseModel.getStatus()) {
                                        if (responseModel.getStatus()) {
                                            // TextUtils.isEmpty covers both null and empty, so a
                                            // missing URL hides the dialog and shows the server's
                                            // message instead of loading a blank page.
                                            if (!TextUtils.isEmpty(responseModel.getData())) {
                                                WEB_URL = responseModel.getData();
                                                OnenWEbView();
                                            } else {
                                                DialogHelper.hideDialog();
                                                Helper.showSnackBarShort(context, llmain, responseModel.getMessage());
                                            }
                                        } else {
                                            Helper.showSnackBarShort(context, llmain, responseModel.getMessage());
                                        }
                                    } else {
                                        DialogHelper.hideDialog();
                                        Helper.showSnackBarShort(context, llmain, responseModel.getMessage());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetWebURL> call, @NonNull Throwable t) {
                        // Fragment.getString throws when the fragment is detached, so the same
                        // isAdded guard is needed here.
                        if (!isAdded()) {
                            return;
                        }
                        DialogHelper.hideDialog();
                        t.printStackTrace();

                        // ConnectException or UnknownHostException is reported as no network,
                        // SocketTimeoutException as a time-out, and anything else as a server
                        // error.
                        if (t instanceof ConnectException || t instanceof UnknownHostException) {
                            Helper.showSnackBarShort(context, llmain, getString(R.string.no_internet_message));
                        } else if (t instanceof SocketTimeoutException) {
                            Helper.showSnackBarShort(context, llmain, getString(R.string.request_time_out));
                        } else {
                            Helper.showSnackBarShort(context, llmain, getString(R.string.server_error));
                        }
                    }
                });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void OnenWEbView() {
        // Connectivity is checked again because time has passed since the request; when offline,
        // the dialog is hidden and a toast is shown instead of loading.
        if (checkInternetConnetcion(context)) {
            // The client is set before loadUrl so that the first page's onPageFinished reaches
            // myWebClient and hides the dialog.
            webView.setWebViewClient(new myWebClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            // clearCache(true) also deletes disk-cached files, so the page is fetched again from
            // the network.
            webView.clearCache(true);
            webView.loadUrl(WEB_URL);
        } else {
            DialogHelper.hideDialog();
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }


    /**
     * Keeps all navigation inside this WebView and hides the progress dialog after each finished
     * page.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true makes links open in this WebView instead of
            // being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // new Handler() binds to the calling thread's Looper, and onPageFinished runs on the
            // UI thread, so the hide runs there too. Each onPageFinished call schedules its own
            // hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.hideDialog();
                }
            }, 5000);

        }
    }

    /**
     * Non-cancelable alert showing the server's expiry message, so only OK closes it. OK posts a
     * LogoutCallApi Message with an empty payload and URL for an EventBus subscriber to act on.
     */
    private void AletrJWTTokenExpire(String JwtToken_ExpireMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(JwtToken_ExpireMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EventBus.getDefault().post(new Message(IMessageType.EventType.LogoutCallApi, "", ""));
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
