/*
 * Models the product detail answer: a code and one Product holding the values a detail page reads.
 * Product gives prices, stock, is_book, book_money, tail_money, book_end_time, video, shop,
 * address and share texts. It also holds lists of images, detail images, key/value info rows,
 * evaluations, liked goods and SKUs, and each Sku has its own price, stock, image and key/value
 * attributes. Only is_collection, like_count and a Sku's shop_num have setters, so these are the
 * values callers change in place.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolDetail {
    private String code;
    private Product data;

    public String getCode() {
        return code;
    }

    public Product getData() {
        return data;
    }

    public static class Product {
        /**
         * Identifiers and prices are Strings; for example, a base_price of "99.00" stays text
         * until a caller parses it.
         */
        private String goods_id;
        private String name;
        private String is_book;
        private String is_line;
        private String isbook_state;
        private String base_price;
        private String book_money;
        private String tail_money;
        private String book_end_time;
        private String stock_number;
        private String video_url;
        /**
         * is_collection is text with a setter, so a caller can change it in place, and this class
         * sets no rule on its values.
         */
        private String is_collection;
        /**
         * like_count is the only int in Product, so it can be adjusted directly; for example,
         * setLike_count(getLike_count() + 1) turns 4 into 5, whereas evaluate_count needs parsing
         * first.
         */
        private int like_count;
        private String evaluate_count;
        private String car_numbers;
        private String category_name;
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String address;
        /**
         * share_title, share_subtitle and share_url are read only through getters, and none of
         * them has a setter.
         */
        private String share_title;
        private String share_subtitle;
        private String share_url;
        /**
         * No list in Product is initialized here, so each one is null until something sets it.
         */
        private List<String> images;
        private List<String> detail_images;
        /**
         * commodity_info rows are key/value pairs of text, kept in the order of the list.
         */
        private List<Info> commodity_info;
        private List<Evaluate> evaluate_data;
        /**
         * Like has the same goods fields as ProtocolActive.Data but names the picture goods_image
         * instead of image_url.
         */
        private List<Like> like_data;
        /**
         * Each Sku has its own base_price, book_money, tail_money, stock_number and is_book beside
         * the Product values of the same names, and this class does not keep the two levels in
         * step.
         */
        private List<Sku> skus;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getIs_book() {
            return is_book;
        }

        public String getIs_line() {
            return is_line;
        }

        public String getIsbook_state() {
            return isbook_state;
        }

        public String getBase_price() {
            return base_price;
        }

        public String getBook_money() {
            return book_money;
        }

        public String getTail_money() {
            return tail_money;
        }

        public String getBook_end_time() {
            return book_end_time;
        }

        public String getStock_number() {
            return stock_number;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(String is_collection) {
            this.is_collection = is_collection;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public String getEvaluate_count() {
            return evaluate_count;
        }

        public String getCar_numbers() {
            return car_numbers;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getAddress() {
            return address;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_subtitle() {
            return share_subtitle;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getDetail_images() {
            return detail_images;
        }

        public List<Info> getCommodity_info() {
            return commodity_info;
        }

        public List<Evaluate> getEvaluate_data() {
            return evaluate_data;
        }

        public List<Like> getLike_data() {
            return like_data;
        }

        public List<Sku> getSkus() {
            return skus;
        }

        /**
         * Evaluate has no image list and no notes field, unlike ProtocolEvaluateList.Data.
         */
        public static class Evaluate {
            private String user_image;
            private String nickname;
            private String content;
            private String stars_num;

            public String getUser_image() {
                return user_image;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getStars_num() {
                return stars_num;
            }
        }

        public static class Info {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        public static class Like {
            private String goods_id;
            private String goods_name;
            private String goods_image;
            private String base_price;
            private String stock_number;
            private String is_book;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_image() {
                return goods_image;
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

        public static class Sku {
            private String sku_id;
            private String is_book;
            private String base_price;
            private String book_money;
            private String tail_money;
            private String stock_number;
            private String abbreviations_image;
            /**
             * shop_num is the only Sku field with a setter, so a caller can store its own value
             * here, and nothing in this class checks it against stock_number.
             */
            private String shop_num;
            /**
             * Nothing here initializes attributes, so the list is null until filled.
             */
            private List<SkuAttribute> attributes;

            public String getSku_id() {
                return sku_id;
            }

            public String getIs_book() {
                return is_book;
            }

            public String getBase_price() {
                return base_price;
            }

            public String getBook_money() {
                return book_money;
            }

            public String getTail_money() {
                return tail_money;
            }

            public String getStock_number() {
                return stock_number;
            }

            public String getAbbreviations_image() {
                return abbreviations_image;
            }

            public String getShop_num() {
                return shop_num;
            }

            public void setShop_num(String shop_num) {
                this.shop_num = shop_num;
            }

            public List<SkuAttribute> getAttributes() {
                return attributes;
            }

            /**
             * SkuAttribute has the same key/value shape as Info but is a separate class.
             */
            public static class SkuAttribute {
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
