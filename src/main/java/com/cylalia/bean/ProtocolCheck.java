/*
 * Holds code, msg and card_state as Strings, each with a getter only.
 */
package com.cylalia.bean;

public class ProtocolCheck {
    private String code;
    private String msg;
    private String card_state;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCard_state() {
        return card_state;
    }
}
