/*
 * Read-only model of an order-detail answer: a top-level code with flags and a member amount, one
 * Server_rule, one Express_data, and a list of Data groups. Each Data group holds its own list of
 * Shop_Data items. Every member is a getter over a private field, with no setters or other logic,
 * so values arrive only through whatever fills the fields directly. Anything absent from that
 * input reads back as null.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolSubmitOrderDetail {
    private String code;
    /**
     * The is_ flags are kept as text rather than boolean, so callers compare the strings
     * themselves.
     */
    private String is_password;
    private String man_experience;
    private String is_all_line;
    private String is_member;
    /**
     * Long rather than long, so an amount that was never filled reads as null, not 0. Unboxing it
     * without a check throws NullPointerException.
     */
    private Long member_money;
    private Server_rule server_rule;
    private Express_data express_data;
    /**
     * Null, not an empty list, when the answer carried no groups.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getIs_password() {
        return is_password;
    }

    public String getMan_experience() {
        return man_experience;
    }

    public String getIs_all_line() {
        return is_all_line;
    }

    public String getIs_member() {
        return is_member;
    }

    public Long getMember_money() {
        return member_money;
    }

    public Server_rule getServer_rule() {
        return server_rule;
    }

    public Express_data getExpress_data() {
        return express_data;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Server_rule {
        private String rule_name;
        private String rule;

        public String getRule_name() {
            return rule_name;
        }

        public String getRule() {
            return rule;
        }
    }

    /**
     * Delivery details, kept as four plain strings.
     */
    public static class Express_data {
        private String express_id;
        private String express_name;
        private String express_tel;
        private String address;

        public String getExpress_id() {
            return express_id;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_tel() {
            return express_tel;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * One group of the order, with its own amounts, times and item list.
     */
    public static class Data {
        private String shop_name;
        private String shop_logo;
        private String is_line;
        private Long freight_money;
        private Long real_money;
        private Long book_price;
        private String book_time;
        /**
         * Unlike the other amounts here, surplus_price is a String, so it needs parsing before any
         * arithmetic.
         */
        private String surplus_price;
        private String tail_time;
        private List<Shop_Data> baby_data;

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getIs_line() {
            return is_line;
        }

        public Long getFreight_money() {
            return freight_money;
        }

        public Long getReal_money() {
            return real_money;
        }

        public Long getBook_price() {
            return book_price;
        }

        public String getBook_time() {
            return book_time;
        }

        public String getSurplus_price() {
            return surplus_price;
        }

        public String getTail_time() {
            return tail_time;
        }

        public List<Shop_Data> getBaby_data() {
            return baby_data;
        }

        public static class Shop_Data {
            private String image;
            private String name;
            private String content;
            /**
             * The item count is a String, while its price is a Long.
             */
            private String number;
            private Long price;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getNumber() {
                return number;
            }

            public Long getPrice() {
                return price;
            }
        }
    }
}
