/*
 * Shows a login screen, checks that the user name and password fields are filled, and sends them
 * as request headers to a login call made through ApiClient. A message block is shown while
 * SharedPreference reports a first run, and setFirstTime is called in that same branch. If the
 * response reports success and carries data, that data is stored as a session, the logged-in flag
 * is set, MainActivity is started and this screen closes. Every other outcome shows a short
 * snackbar on cons_main. ButterKnife binds the views in onCreate, so the click and editor handlers
 * depend on that call having run first.
 */
package com.lanranex.safari.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.model.LoginResponseModel.LoginModel;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.services.ApiParameters;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.SharedPreference;
import com.lanranex.safari.ui.utils.Validators;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate, then passed to the snackbar, dialog and preference
     * helpers, including from inside the Retrofit callback.
     */
    Context context;
    @BindView(R.id.cons_main)
    RelativeLayout cons_main;
    @BindView(R.id.linear_message)
    LinearLayout linear_message;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_signup)
    TextView tv_signup;
    @BindView(R.id.et_user_name)
    EditText et_UserName;
    @BindView(R.id.et_password)
    EditText et_Password;
    @BindView(R.id.cb_terms)
    CheckBox cb_terms;
    @BindView(R.id.tv_terms)
    TextView tv_terms;
    /**
     * Receives the login data through createSession once a login succeeds.
     */
    SharedPreference sessionManager;
    boolean isRemember = false;
    /**
     * Read from Settings.Secure.ANDROID_ID in onCreate; in this class it is only written to the
     * log.
     */
    String android_device_unique_id;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        // Must follow setContentView so the views exist; every field marked with BindView stays
        // null until this call.
        ButterKnife.bind(this);
        sessionManager = new SharedPreference(context);
        android_device_unique_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("android_device_uniqueid", "" + android_device_unique_id);
        // The message block is visible only while getFirstTime returns true, and setFirstTime is
        // called before leaving that branch.
        if (SharedPreference.getFirstTime(context)){
            linear_message.setVisibility(View.VISIBLE);
            SharedPreference.setFirstTime(context);
        }else {
            linear_message.setVisibility(View.GONE);
        }
        et_Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action hides the keyboard and reuses tv_login's click path,
                // so the connectivity and field checks run exactly as for a tap. Returning true
                // consumes the action; any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideKeyboard();
                    tv_login.performClick();
                    return true;
                }
                return false;
            }
        });
        // Html.fromHtml turns the two anchors into link spans.
        tv_terms.setText(Html.fromHtml("By logging in to your account, you agree to our <a href='https://www.publisher.example/privacy-policy/'> Privacy Policy </a> and <a href='https://www.publisher.example/terms-of-use/'>Terms of Use</a>"));
        tv_terms.setClickable(true);
        // Without LinkMovementMethod the link text would still show, but taps on it would not open
        // anything.
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        // Opens the subscription page built from Constant.BaseUrl plus Constant.SUBSCRIPTION_URL
        // in whatever app handles ACTION_VIEW.
        tv_signup.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Constant.BaseUrl + Constant.SUBSCRIPTION_URL)))
        );
    }

    @OnClick({R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Connectivity is checked before the fields, so with no connection the no-internet
                // snackbar shows and field validation never runs.
                if (checkInternetConnetcion()){
                    if (fieldsValidated()) {
                        if (checkInternetConnetcion()) {
                            CallApiLogin();
                        } else {
                            Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                        }
                    }
                }else {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                }
                break;
        }
    }

    /**
     * Stops at the first empty field, checking the user name before the password, so each tap
     * shows one snackbar at most. For example, if both fields are empty, only the user name prompt
     * appears.
     */
    private boolean fieldsValidated() {
        if (Validators.isEmpty(et_UserName.getText().toString())) {
            Helper.showSnackBarShort(context, cons_main, getString(R.string.enter_user_name));
            return false;
        }
        if (Validators.isEmpty(et_Password.getText().toString())) {
            Helper.showSnackBarShort(context, cons_main, getString(R.string.enter_password));
            return false;
        }
        return true;
    }


    private void CallApiLogin() {
        // Both onResponse and onFailure hide this dialog as their first step, so any finished call
        // dismisses it.
        DialogHelper.showProgressDialog(context, "");
        Map<String, String> headers = new HashMap<>();
        // The credentials travel as headers keyed by ApiParameters constants.
        headers.put(ApiParameters.KEY_USER_NAME, et_UserName.getText().toString());
        headers.put(ApiParameters.KEY_PASSWORD, et_Password.getText().toString());
        ApiClient.request(LoginActivity.this).login(headers).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                DialogHelper.hideDialog();
                // A non-2xx status is turned into a message by Helper.getRequestCode. Reading
                // errorBody can throw an IOException, which is only logged.
                if (!response.isSuccessful()) {
                    try {
                        Helper.showSnackBarShort(context, cons_main, Helper.getRequestCode(context, response.code()));
                        System.out.println(response.errorBody().string());
                    } catch (IOException e) {
                        Helper.log("AccessTokenApi Error" + e.getMessage());
                    }
                } else {
                    LoginModel loginModel = response.body();
                    // A 2xx response with no parsed body is reported as a server error.
                    if (loginModel == null) {
                        Helper.showSnackBarShort(context, cons_main, getString(R.string.server_error));
                        return;
                    } else {
                        // The server's status flag decides the outcome; when it is false, the
                        // server's own message is shown.
                        if (!loginModel.getStatus()) {
                            Helper.showSnackBarShort(context, cons_main, loginModel.getMessage());
                            return;
                        } else {
                            if (loginModel.getStatus()) {
                                // A session is created only when the status is true and the data
                                // is not null. If the status is true but the data is null, the
                                // message is shown and the user stays on this screen.
                                if (loginModel.getData() != null) {
                                    // The session and the login flag are written before
                                    // MainActivity starts.
                                    sessionManager.createSession(loginModel.getData());
                                    SharedPreference.setBooleanvalue(context, SharedPreference.KEY_ISLOGIN, true);
                                    startActivityWithNewBase(MainActivity.class);
                                    activityEntryAnimation();
                                    ApiClient.instanceClear();
                                    // Closing this activity after starting MainActivity keeps the
                                    // login screen off the back stack.
                                    finish();
                                } else {
                                    Helper.showSnackBarShort(context, cons_main, loginModel.getMessage());
                                }
                                ApiClient.instanceClear();
                            } else {
                                Helper.showSnackBarShort(context, cons_main, loginModel.getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                DialogHelper.hideDialog();
                t.printStackTrace();

                // The client is cleared on every failure, before the error type is checked.
                ApiClient.instanceClear();
                // The failure type picks the message: ConnectException or UnknownHostException
                // gives no internet, SocketTimeoutException gives a timeout, and anything else
                // gives a server error.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                    return;
                } else if (t instanceof SocketTimeoutException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.request_time_out));
                    return;
                }
                Helper.showSnackBarShort(context, cons_main, getString(R.string.server_error));
            }
        });
    }


}
