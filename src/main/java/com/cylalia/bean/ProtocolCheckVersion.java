/*
 * Holds a version check answer: a code and a Data with is_update, the Android APK URL, a title,
 * content and a service phone number. All of these are Strings read through getters only, so
 * callers compare is_update as text.
 */
package com.cylalia.bean;

public class ProtocolCheckVersion {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String is_update;
        private String apk_android_url;
        private String title;
        private String content;
        private String service_tel;

        public String getIs_update() {
            return is_update;
        }

        public String getApk_android_url() {
            return apk_android_url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getService_tel() {
            return service_tel;
        }
    }
}
