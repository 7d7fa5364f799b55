/*
 * Describes the books answer that Gson reads into SubscriptionResponse. Its data carries the
 * language and category lists and the subscription list of books. Gson matches fields to JSON keys
 * by name, so renaming one stops that key from being read. A key the answer omits leaves its field
 * null.
 */
package com.lanranex.safari.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * The book listing. GetArrayData is cached in response.txt and SubscriptionData is passed between
 * screens, so both are Serializable.
 */
public class SubscriptionBook {

    public static class SubscriptionResponse extends BaseResponse {
        private GetArrayData data;

        public GetArrayData getData() {
            return data;
        }
    }

    public static class GetArrayData implements Serializable {
        private List<String> languages, categorylist;
        private List<SubscriptionData> subscription;

        public List<String> getLanguages() {
            return languages;
        }

        public List<String> getCategorylist() {
            return categorylist;
        }

        public List<SubscriptionData> getSubscription() {
            return subscription;
        }
    }

    /**
     * ShelfView takes id and issue_name for a slot's id and name. upload_large_image, upload_image
     * and upload_bw_image become its large, colour and black-and-white covers.
     */
    public static class SubscriptionData implements Serializable {
        private String id, issue_name, category, language, upload_large_image, upload_image, upload_bw_image;

        public String getId() {
            return id;
        }

        public String getIssue_name() {
            return issue_name;
        }

        public String getCategory() {
            return category;
        }

        public String getLanguage() {
            return language;
        }

        public String getUploadLargeImage() {
            return upload_large_image;
        }

        public String getUploadImage() {
            return upload_image;
        }

        public String getUploadBwImage() {
            return upload_bw_image;
        }
    }
}
