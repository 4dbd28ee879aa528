/*
 * Holds a reply made of a code, a book_search string, a list of Banner entries, a list of Page
 * entries and one Active object. Each Page groups its Good items as a list of lists, so a single
 * good is reached in two steps, sub_data.get(group).get(index). Every value, prices and stock
 * included, is kept as a String, so callers parse numbers themselves.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolHome {
    private String code;
    private String book_search;
    private List<Banner> banner_data;
    private List<Page> activity_data;
    private Active active;

    public String getCode() {
        return code;
    }

    public String getBook_search() {
        return book_search;
    }

    public List<Banner> getBanner_data() {
        return banner_data;
    }

    public List<Page> getActivity_data() {
        return activity_data;
    }

    public Active getActive() {
        return active;
    }

    /**
     * A single object, not a list. open, img and url are all strings, so any test on open is a
     * string comparison that callers make.
     */
    public static class Active {
        private String open;
        private String img;
        private String url;

        public String getOpen() {
            return open;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Banner {
        private String image_url;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Reached only through Page.sub_data. base_price and stock_number are text, so any numeric use
     * needs parsing that copes with null or non-numeric values.
     */
    public static class Good {
        private String goods_id;
        private String goods_name;
        private String image_url;
        private String base_price;
        private String stock_number;
        private String is_book;
        private String is_more;
        private String url;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getBase_price() {
            return base_price;
        }

        public String getStock_number() {
            return stock_number;
        }

        public String getIs_book() {
            return is_book;
        }

        public String getIs_more() {
            return is_more;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Page {
        private String activity_id;
        private String activity_name;
        private String sub_title;
        /**
         * Nested lists: the outer list holds groups and each inner list holds Good items. Either
         * level can be null or empty, so check both before indexing.
         */
        private List<List<Good>> sub_data;

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getSub_title() {
            return sub_title;
        }

        public List<List<Good>> getSub_data() {
            return sub_data;
        }
    }
}
