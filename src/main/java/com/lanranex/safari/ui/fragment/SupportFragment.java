/*
 * Shows a support page in a WebView whose address is supplied by the server. When the view is
 * created and the device is online, a progress dialog appears and the user token, user id and a
 * fixed support link are posted to an API. The answer does one of three things: it opens a
 * session-expiry dialog, it shows a message, or it stores the returned address and passes it to
 * OnenWEbView, which sets up the WebView and loads it. A refreshed token in the answer is saved
 * along the way. context, llmain and WEB_URL are shared between onCreateView, the asynchronous
 * callbacks and the WebView client.
 */
package com.lanranex.safari.ui.fragment;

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

public class SupportFragment extends BaseFragment {
    View view;
    Context context;
    WebView webView;
    SharedPreference sessionManager;
    LinearLayout llmain;
    /**
     * Holds the address from the last successful API answer; it must be set before OnenWEbView
     * runs, because that method loads whatever this holds.
     */
    String WEB_URL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        // context and sessionManager are assigned here and read later by the API callbacks and
        // OnenWEbView, so those calls depend on this method having run first.
        context = getActivity();
        sessionManager = new SharedPreference(context);
        webView = view.findViewById(R.id.webView);
        llmain = view.findViewById(R.id.llmain);
        // The progress dialog shown here is hidden on a failure or an error answer, or 5000 ms after
        // a page finishes loading.
        if (checkInternetConnetcion(context)) {
            DialogHelper.showProgressDialog(context, "");
            // The server is given the base URL joined with the support path, and it answers with
            // the page address to display.
            CallApiGetWebViewUrl(Constant.BaseUrl + Constant.SUPPORT_URL);
        } else {
            Helper.showSnackBarShort(context, llmain, getActivity().getResources().getString(R.string.no_internet_message));
        }

        return view;
    }


    /**
     * Queues the request with Retrofit's enqueue, so this returns at once and the outcome arrives
     * later in onResponse or onFailure.
     */
    private void CallApiGetWebViewUrl(String GetURL) {

        Map<String, String> MapParameter = new HashMap<>();
        // The token and user id are read from stored preferences on each call, so a token
        // refreshed by an earlier answer is the one sent.
        MapParameter.put(ApiParameters.UserTokenLogoutHeader, sessionManager.getUserToken());
        MapParameter.put(ApiParameters.LOGIN_USER_ID, sessionManager.getUserID());
        MapParameter.put(ApiParameters.MY_ACCOUNT_LINK, GetURL);
        Call<GetWebURL> call = ApiClient.request(context).WebviewURL(MapParameter);
        call.enqueue(new Callback<GetWebURL>() {
            @Override
            public void onResponse(Call<GetWebURL> call, Response<GetWebURL> response) {
                // A screen left meanwhile has no context for the messages.
                if (!isAdded()) {
                    return;
                }
                // For a non-2xx HTTP status, the snackbar text comes from Helper.getRequestCode
                // mapping the status code.
                if (!response.isSuccessful()) {
                    DialogHelper.hideDialog();
                    try {
                        Helper.showSnackBarShort(context, llmain, Helper.getRequestCode(context, response.code()));
                        // Reading the error body as a string can throw IOException, which the
                        // catch below logs.
                        System.out.println(response.errorBody().string());

                    } catch (IOException e) {
                        Helper.log("AccessTokenApi Error" + e.getMessage());
                    }
                } else {
                    GetWebURL getWebURL = response.body();
                    // A 2xx answer can still yield a null body, so it is treated as a server error
                    // rather than dereferenced.
                    if (getWebURL == null) {
                        DialogHelper.hideDialog();
                        Helper.showSnackBarShort(context, llmain, getString(R.string.server_error));
                        return;
                    }


                    // The token check comes before the status check, so an expired session opens
                    // the logout dialog whatever the status says.
                    if (!getWebURL.getValidateToken()) {
                        DialogHelper.hideDialog();
                        AletrJWTTokenExpire(getWebURL.getMessage());
                        return;

                    }


                    // A non-empty token in the answer replaces the stored one for later requests;
                    // a null or empty token leaves the old one in place.
                    if (getWebURL.getUser_token() != null && !getWebURL.getUser_token().isEmpty()) {
                        SharedPreference.setNewUserToken(getActivity(), getWebURL.getUser_token());
                    }


                    // Status false shows the server message. Status true with empty data also
                    // shows it: for example data "" hides the dialog and shows the message. Status
                    // true with data keeps the dialog open until the page-finish handler hides it.
                    if (!getWebURL.getStatus()) {
                        DialogHelper.hideDialog();
                        Helper.showSnackBarShort(context, llmain, getWebURL.getMessage());
                    } else if (getWebURL.getStatus()) {
                        if (!TextUtils.isEmpty(getWebURL.getData())) {
                            WEB_URL = getWebURL.getData();
                            OnenWEbView();
                        } else {
                            DialogHelper.hideDialog();
                            Helper.showSnackBarShort(context, llmain, getWebURL.getMessage());
                        }
                    } else {
                        Helper.showSnackBarShort(context, llmain, getWebURL.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetWebURL> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                DialogHelper.hideDialog();
                t.printStackTrace();
                // A refused connection and an unresolved host both map to the no-internet message.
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


    private void OnenWEbView() {
        // Connectivity is checked again because the API answer can arrive after the network has
        // dropped.
        if (checkInternetConnetcion(context)) {
            // The client is set before loadUrl, so the first page load already reaches
            // onPageFinished, which hides the dialog.
            webView.setWebViewClient(new myWebClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            // Passing true also clears disk-cached files, so the support page is fetched fresh
            // each time.
            webView.clearCache(true);
            webView.loadUrl(WEB_URL);
        } else {
            DialogHelper.hideDialog();
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url){
            // Loading the URL here and returning true keeps every link navigation inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Dismiss the progress dialog 5 seconds after the page has finished loading
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, because the Handler was created inside a
                    // WebViewClient callback, which WebView delivers there.
                    DialogHelper.hideDialog();
                }
            }, 5000);
        }
    }


 /*   ** Method to show Session Time Out Dialog**/

    private void AletrJWTTokenExpire(String JwtToken_ExpireMessage) {
        // The dialog is not cancelable, so only the OK button closes it, and that button posts a
        // logout event on the default EventBus for a LogoutCallApi subscriber to act on.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(JwtToken_ExpireMessage);
        builder.setCancelable(false);
        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new Message(IMessageType.EventType.LogoutCallApi, "", ""));
            }
        });
        builder.create().show();
    }


}
