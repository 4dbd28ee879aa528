package com.cylalia.bean;

/** Answer of a pay request: data holds the Alipay/WeChat parameters PayManager hands on. */
public class ProtocolAddMember {
    private String code;
    private String msg;
    /**
     * Typed as ProtocolPay, so its content follows that class.
     */
    private ProtocolPay data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ProtocolPay getData() {
        return data;
    }
}
