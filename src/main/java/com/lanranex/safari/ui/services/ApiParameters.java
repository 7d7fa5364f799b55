/*
 * Key names shared by requests and broadcasts. device_token also names the push-token extra that
 * BaseActivity reads. User-Token is the header ApiClient adds unless a request already carries it.
 */
package com.lanranex.safari.ui.services;

/**
 * Names of the request fields and headers.
 */
public class ApiParameters {
    public static final String KEY_NOTIFICATION_TOKEN = "device_token";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String UserTokenLogoutHeader = "User-Token";
    public static final String LOGIN_USER_ID = "user_id";
    public static final String MY_ACCOUNT_LINK = "link";
}
