/*
 * Holds the shape of the login answer that Gson fills. LoginModel adds data to the shared status
 * fields, LoginData carries the reader's profile strings, and OtherInfo carries the user id, user
 * token and private key. Gson matches fields to JSON keys by name, so renaming a field stops its
 * key from being read. A key missing from the answer leaves its field null.
 */
package com.lanranex.safari.ui.model;

/**
 * The login answer: the reader's data, with the user id, user token and private key in other_info.
 */
public class LoginResponseModel {

    public static class LoginModel extends BaseResponse {
        private LoginData data;

        public LoginData getData() {
            return data;
        }
    }

    public static class LoginData {
        private String id, user_display_name, user_email, user_registered, user_image, billing_address, shipping_address;
        private OtherInfo other_info;

        public String getId() {
            return id;
        }

        public String getUserDisplayName() {
            return user_display_name;
        }

        public String getUserEmail() {
            return user_email;
        }

        public String getUserRegistered() {
            return user_registered;
        }

        public String getUserImage() {
            return user_image;
        }

        public String getBillingAddress() {
            return billing_address;
        }

        public String getShippingAddress() {
            return shipping_address;
        }

        public OtherInfo getOtherInfo() {
            return other_info;
        }
    }

    public static class OtherInfo {
        /**
         * user_id here is separate from LoginData's id; each has its own getter.
         */
        private String user_id, user_token, private_key;

        public String getUserId() {
            return user_id;
        }

        public String getUserToken() {
            return user_token;
        }

        public String getPrivate_key() {
            return private_key;
        }
    }
}
