package com.lanranex.safari.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time: showing a new one closes the previous one.
 */
public class DialogHelper {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        hideDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
