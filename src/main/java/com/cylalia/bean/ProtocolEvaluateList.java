/*
 * Holds a list of evaluations with no code, msg or next. Each Data gives user_image, nickname,
 * notes, stars_num, content and an images list. stars_num is text, so a caller parses it before
 * using it as a number.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolEvaluateList {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String user_image;
        private String nickname;
        private String notes;
        private String stars_num;
        private String content;
        private List<String> images;

        public String getUser_image() {
            return user_image;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNotes() {
            return notes;
        }

        public String getStars_num() {
            return stars_num;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
