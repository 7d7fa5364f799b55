package com.lanranex.safari.ui.utils;

/**
 * Addresses and broadcast names shared by the screens.
 */
public class Constant {
    /**
     * The publisher's address. The system property safari.baseUrl points it at another server,
     * such as the stub API on this machine (see README).
     */
    public static final String BaseUrl = System.getProperty("safari.baseUrl", "https://www.publisher.example/");
    public static final String API_URL = BaseUrl + "api/";
    public static final String SUBSCRIPTION_URL = "subscription/";
    public static final String MY_ACCOUNT_URL = "my-account/";
    public static final String SHOP_URL = "shop/";
    public static final String SUPPORT_URL = "support/";

    public static class BroadCastActoin {
        public static final String FCM_TOKEN = "com.lanranex.safari.FCM_TOKEN";
        public static final String NetWorkActoin = "com.lanranex.safari.NETWORK_CHANGED";
        public static final String KEY_ISNETWORK_AVAILABLE = "is_network_available";
    }
}
