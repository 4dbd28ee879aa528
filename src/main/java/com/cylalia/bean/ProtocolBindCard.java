/*
 * Holds the answer to binding a card: code, msg, bankName and card_id, all Strings with getters
 * only.
 */
package com.cylalia.bean;

public class ProtocolBindCard {
    private String code;
    private String msg;
    private String bankName;
    private String card_id;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCard_id() {
        return card_id;
    }
}
