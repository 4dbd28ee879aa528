/*
 * Holds a reply of code, msg and one Data object with a next value and a list of Goods. Each Goods
 * item keeps id, name, image, width, height, price, like_num, collection, stock_number and is_book
 * as strings. Only like_num and collection have setters, so those two can be changed in place on a
 * loaded item while the rest stay as received.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolSearchResult {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String next;
        private List<Goods> goods;

        public String getNext() {
            return next;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public static class Goods {
            private String id;
            private String name;
            private String image;
            /**
             * width and height are text, so any size arithmetic parses them first. A null or
             * non-numeric value fails parsing, and a zero height must be guarded before dividing
             * by it.
             */
            private String width;
            private String height;
            private String price;
            private String like_num;
            private String collection;
            private String stock_number;
            private String is_book;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getPrice() {
                return price;
            }

            public String getLike_num() {
                return like_num;
            }

            /**
             * Changes only this object; the setter sends nothing, and the item keeps its position
             * in the list.
             */
            public void setLike_num(String like_num) {
                this.like_num = like_num;
            }

            public String getCollection() {
                return collection;
            }

            public void setCollection(String collection) {
                this.collection = collection;
            }

            public String getStock_number() {
                return stock_number;
            }

            public String getIs_book() {
                return is_book;
            }
        }
    }
}
