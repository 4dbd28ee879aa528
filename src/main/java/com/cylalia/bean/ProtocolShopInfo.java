/*
 * Holds a reply of code, msg and one Data object that carries a Shopinfo and a list of ProductInfo
 * entries. Data, Shopinfo and ProductInfo are all non-static inner classes. Creating a Data needs
 * an enclosing ProtocolShopInfo, and creating a Shopinfo or ProductInfo needs an enclosing Data,
 * as in data.new ProductInfo(). ProductInfo repeats the shop's shopbanner, address, distance, lat
 * and lng and has setters for them and for itemType, is_header and name, so a caller can copy shop
 * fields onto an item it builds.
 */
package com.cylalia.bean;

import java.util.List;

/** Store page. Data and ProductInfo are inner classes: StoreDetailActivity builds its banner item with outer.new Data(). */
public class ProtocolShopInfo {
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

    /**
     * Each Data holds a hidden reference to its ProtocolShopInfo. Each Shopinfo and ProductInfo in
     * turn holds one to its Data, which keeps that Data reachable for as long as they are.
     */
    public class Data {
        private Shopinfo shopinfo;
        private List<ProductInfo> productinfo;

        public Shopinfo getShopinfo() {
            return shopinfo;
        }

        public List<ProductInfo> getProductinfo() {
            return productinfo;
        }

        public class Shopinfo {
            private String name;
            private String address;
            private String distance;
            private String shopbanner;
            /**
             * The coordinates are strings, so any distance or map use parses them first. A null
             * value fails parsing.
             */
            private String lat;
            private String lng;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public String getShopbanner() {
                return shopbanner;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        public class ProductInfo {
            private String id;
            /**
             * The only public field, written directly or through setItemType. It has no getter, so
             * readers access the field itself.
             */
            public String itemType;
            /**
             * Has a setter but no getter, so the value can be read only from inside this class or
             * by reflection.
             */
            private String is_header;
            /**
             * getImages returns this array as is, so writes into it change this item. The array
             * may be null.
             */
            private String[] images;
            private String name;
            private String base_price;
            private String like_num;
            private String collection;
            private String stock_number;
            private String is_book;
            /**
             * These five shop fields repeat the ones on Shopinfo but are separate fields. Setting
             * them here leaves Shopinfo untouched, and the reverse is also true.
             */
            private String shopbanner;
            private String address;
            private String distance;
            private String lat;
            private String lng;

            public String getId() {
                return id;
            }

            public void setItemType(String itemType) {
                this.itemType = itemType;
            }

            public void setIs_header(String is_header) {
                this.is_header = is_header;
            }

            public String[] getImages() {
                return images;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBase_price() {
                return base_price;
            }

            public String getLike_num() {
                return like_num;
            }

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

            public String getShopbanner() {
                return shopbanner;
            }

            public void setShopbanner(String shopbanner) {
                this.shopbanner = shopbanner;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
        }
    }
}
