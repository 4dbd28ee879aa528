/*
 * Holds a check answer made of code, msg, is_money, result_text and money, all Strings, so money
 * arrives as text for callers to parse.
 */
package com.cylalia.bean;

public class ProtocolCheckResult {
    private String code;
    private String msg;
    private String is_money;
    private String result_text;
    private String money;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getIs_money() {
        return is_money;
    }

    public String getResult_text() {
        return result_text;
    }

    public String getMoney() {
        return money;
    }
}
