/*
 * Holds a flat reply with no nested objects. It carries code and msg, one item's is_line, image,
 * name, content, price and number, and return_type and notes.
 */
package com.cylalia.bean;

public class ProtocolRefundInfo {
    private String code;
    private String msg;
    private String is_line;
    private String image;
    private String name;
    private String content;
    /**
     * price and number are text. Any total must parse both and handle null, because nothing here
     * computes one.
     */
    private String price;
    private String number;
    private String return_type;
    private String notes;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getIs_line() {
        return is_line;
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

    public String getReturn_type() {
        return return_type;
    }

    public String getNotes() {
        return notes;
    }
}
