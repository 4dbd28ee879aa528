/*
 * Holds the code, msg and item list returned for an order to evaluate. Each Data item carries the
 * image from the answer together with values the screen edits: stars_num, status_text,
 * publish_check, publish_editext, the image limit and two image lists. These are all read and
 * written through the setters and through the lists that the getters return.
 */
package com.cylalia.bean;

import java.util.ArrayList;
import java.util.List;

/** Items of an order to evaluate; the screen sends the edited list back as JSON (array_content). */
public class ProtocoPublishList {
    private String code;
    private String msg;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String zizi_order_id; // Sent back in array_content to name the evaluated item.
        private String image;
        private String stars_num;
        private String status_text;
        private String publish_check;
        private String publish_editext;
        /**
         * Every new item starts at 8, and setImagelimit changes the limit for that item only.
         */
        private int imagelimit = 8;
        /**
         * Both image lists start empty, not null, so they can be added to at once. getImages and
         * getPublish_image return these lists themselves, so a change made through either getter
         * changes this item.
         */
        private List<String> images = new ArrayList<String>();
        private List<String> publish_image = new ArrayList<String>();

        public String getImage() {
            return image;
        }

        public String getStars_num() {
            return stars_num;
        }

        public void setStars_num(String stars_num) {
            this.stars_num = stars_num;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getPublish_check() {
            return publish_check;
        }

        public void setPublish_check(String publish_check) {
            this.publish_check = publish_check;
        }

        public String getPublish_editext() {
            return publish_editext;
        }

        public void setPublish_editext(String publish_editext) {
            this.publish_editext = publish_editext;
        }

        public int getImagelimit() {
            return imagelimit;
        }

        public void setImagelimit(int imagelimit) {
            this.imagelimit = imagelimit;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getPublish_image() {
            return publish_image;
        }
    }
}
