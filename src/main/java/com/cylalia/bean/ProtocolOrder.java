/*
 * Holds a page of orders: a code, a next value and a list of Data entries. Each entry describes
 * one shop's order, with its money, counts, several state strings and a list of Product lines in
 * baby_data. Only state and evaluate_state have setters, so those two can be changed in place on a
 * loaded entry while every other field stays as received. Products carry their own price and
 * number as text, and total_money is a separate field, so nothing here recomputes the total from
 * the lines or checks it against them.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolOrder {
    private String code;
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
        private String order_id;
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String is_line;
        private String state;
        private String nState;
        private String nType;
        private String total_money;
        private String count_product;
        private String tail_pay_state;
        private String evaluate_state;
        private List<Product> baby_data;

        public String getOrder_id() {
            return order_id;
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

        public String getIs_line() {
            return is_line;
        }

        public String getState() {
            return state;
        }

        /**
         * Changes only this in-memory object; the setter sends nothing anywhere.
         */
        public void setState(String state) {
            this.state = state;
        }

        /**
         * The getter names keep the field's lowercase first letter after get (getnState,
         * getnType), so any code that finds properties by name must use these exact forms.
         */
        public String getnState() {
            return nState;
        }

        public String getnType() {
            return nType;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getCount_product() {
            return count_product;
        }

        public String getTail_pay_state() {
            return tail_pay_state;
        }

        public String getEvaluate_state() {
            return evaluate_state;
        }

        public void setEvaluate_state(String evaluate_state) {
            this.evaluate_state = evaluate_state;
        }

        public List<Product> getBaby_data() {
            return baby_data;
        }

        public static class Product {
            private String is_book;
            private String image;
            private String name;
            private String content;
            private String price;
            private String number;

            public String getIs_book() {
                return is_book;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getPrice() {
                return price;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
