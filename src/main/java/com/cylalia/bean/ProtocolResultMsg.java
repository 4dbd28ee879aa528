/*
 * Holds the bare code and msg strings, and ProtocolMsg inherits both unchanged.
 */
package com.cylalia.bean;

public class ProtocolResultMsg {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
