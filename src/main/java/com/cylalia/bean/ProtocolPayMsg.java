/*
 * Holds a reply of three strings, code, msg and number, with no nested objects.
 */
package com.cylalia.bean;

public class ProtocolPayMsg {
    private String code;
    private String msg;
    private String number;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }
}
