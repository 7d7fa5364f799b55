package com.lanranex.safari.ui.model;

/**
 * What every API answer carries: the status, the message, whether the user token was accepted,
 * and a newer user token when the server issues one.
 */
public class BaseResponse {
    private boolean status, validateToken;
    private String message, user_token;

    public boolean getStatus() {
        return status;
    }

    public boolean getValidateToken() {
        return validateToken;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_token() {
        return user_token;
    }
}
