/*
 * Holds one page of goods: a code, a next value and a list of Data items. Each item has id, name,
 * brand, image, price, stock and is_book strings.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolHomeList {
    private String code;
    /**
     * Returned unchanged as a string, and the class makes no decision from it.
     */
    private String next;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getNext() {
        return next;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String goods_id;
        private String goods_name;
        private String brand;
        private String image_url;
        /**
         * Price and stock arrive as text, unlike the numeric price and number in the cart's
         * Productlist, so arithmetic needs parsing first.
         */
        private String base_price;
        private String stock_number;
        private String is_book;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getBrand() {
            return brand;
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
    }
}
