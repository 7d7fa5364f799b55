package com.lanranex.safari.ui.model;

/**
 * The device registration answer; data holds the access token sent with later requests.
 */
public class AccessTokenModel extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String device_registration;

        public String getDevice_registration() {
            return device_registration;
        }
    }
}
