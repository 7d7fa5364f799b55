package com.lanranex.safari.ui.model;

/**
 * The web page answer; data is the address to load.
 */
public class GetWebURL extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
