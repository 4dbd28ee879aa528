/*
 * Holds one answer of the community feed: code, next, the banner list and the post list. A Banner
 * pairs an image with a url. A Data post has logo, nick_name, createtime, content, image URLs and
 * counters. comment_num, good_num, is_good_num, like_num and is_collection have setters, so
 * callers can change a post in place without fetching it again.
 */
package com.cylalia.bean;

import java.io.Serializable;
import java.util.List;

public class ProtocolCommunityList {
    private String code;
    private String next;
    private List<Data> data;
    private List<Banner> banner;

    public String getCode() {
        return code;
    }

    public String getNext() {
        return next;
    }

    public List<Data> getData() {
        return data;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public static class Banner {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    /** A community post. Serializable: it travels as "dynamic_bean" (ProtocolCommunityDetail.Data). */
    public static class Data implements Serializable {
        /**
         * Every field is a String or a List of String, so a post serializes as long as the list
         * object it holds is itself serializable.
         */
        private String id;
        private String logo;
        private String nick_name;
        private String createtime;
        private String content;
        private List<String> images;
        private String is_my;
        private String comment_num;
        private String good_num;
        private String is_good_num;
        private String like_num;
        private String is_collection;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public String getIs_my() {
            return is_my;
        }

        public String getComment_num() {
            return comment_num;
        }

        /**
         * Counts are Strings, so changing one means parsing it, adjusting it and storing the text
         * again; for example, "12" plus one is stored as "13".
         */
        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getGood_num() {
            return good_num;
        }

        public void setGood_num(String good_num) {
            this.good_num = good_num;
        }

        public String getIs_good_num() {
            return is_good_num;
        }

        public void setIs_good_num(String is_good_num) {
            this.is_good_num = is_good_num;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(String is_collection) {
            this.is_collection = is_collection;
        }
    }
}
