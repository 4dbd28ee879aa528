/*
 * Answer to adding to the cart: code, msg and cat_count, with the count held as a String that
 * needs parsing.
 */
package com.cylalia.bean;

public class ProtocoladdSpcart {
    private String code;
    private String msg;
    private String cat_count;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCat_count() {
        return cat_count;
    }
}
