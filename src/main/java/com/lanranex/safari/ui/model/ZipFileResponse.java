/*
 * Gson reads the download answer into GetZipResponse, whose data holds the link to fetch the book
 * from.
 */
package com.lanranex.safari.ui.model;

/**
 * The download link answer.
 */
public class ZipFileResponse {

    public static class GetZipResponse extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
