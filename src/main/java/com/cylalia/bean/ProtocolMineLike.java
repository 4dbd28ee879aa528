/*
 * Holds a page of goods: code, msg, a next value and a list of Data entries. Each entry has an id,
 * an image array, a name, a price, like_num, stock and is_book.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolMineLike {
    private String code;
    private String msg;
    private String next;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNext() {
        return next;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String goods_id;
        /**
         * A plain array, not a list. getImages hands out this same array object, so writing into
         * it changes this Data. A null or empty array needs a check before index 0 is read.
         */
        private String[] images;
        private String name;
        private String base_price;
        private String like_num;
        private String stock_number;
        private String is_book;

        public String getGoods_id() {
            return goods_id;
        }

        public String[] getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public String getBase_price() {
            return base_price;
        }

        public String getLike_num() {
            return like_num;
        }

        public String getStock_number() {
            return stock_number;
        }

        public String getIs_book() {
            return is_book;
        }
    }
}
