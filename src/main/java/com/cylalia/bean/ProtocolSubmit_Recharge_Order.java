/*
 * Recharge-order answer with code, msg and the order id all at top level, with no nested Data.
 */
package com.cylalia.bean;

public class ProtocolSubmit_Recharge_Order {
    private String code;
    private String msg;
    private String orderid;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }
}
