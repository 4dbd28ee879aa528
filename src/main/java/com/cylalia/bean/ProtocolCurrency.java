/*
 * Holds a wallet answer made of code, msg, money, total_money, frozen_money and wallet_rule.
 * Amounts are Strings, so any sum or comparison needs parsing first.
 */
package com.cylalia.bean;

public class ProtocolCurrency {
    private String code;
    private String msg;
    private String money;
    private String total_money;
    private String wallet_rule;
    private String frozen_money;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getWallet_rule() {
        return wallet_rule;
    }

    public String getFrozen_money() {
        return frozen_money;
    }
}
