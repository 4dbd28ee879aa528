/*
 * Holds a flat reply of code, msg, is_line, the collect name, tel and address, and one item's
 * image, name, price, number and content. It also holds a list of Rules, each pairing a black_text
 * with a glay_text string.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolReturnBack {
    private String code;
    private String msg;
    private String is_line;
    /**
     * Can be null or empty, so check it before iterating. As a List, it keeps entries in the order
     * received.
     */
    private List<Rules> n_return_rule;
    private String collect_name;
    private String collect_tel;
    private String collect_address;
    private String image;
    private String name;
    private String price;
    private String number;
    private String content;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getIs_line() {
        return is_line;
    }

    public List<Rules> getN_return_rule() {
        return n_return_rule;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public String getCollect_tel() {
        return collect_tel;
    }

    public String getCollect_address() {
        return collect_address;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public static class Rules {
        private String black_text;
        /**
         * Read through getGlay_text. Renaming the field or the getter changes the name that any
         * name-based mapping sees.
         */
        private String glay_text;

        public String getBlack_text() {
            return black_text;
        }

        public String getGlay_text() {
            return glay_text;
        }
    }
}
