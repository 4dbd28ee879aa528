/*
 * Holds nine payment strings: an orderid, an orderstring, and appid, partnerid, prepayid,
 * noncestr, timestamp, package_sign and sign. All nine are read-only.
 */
package com.cylalia.bean;

import java.io.Serializable;

/** Alipay/WeChat payment parameters; PayActivity reads it from the Bundle extra "protocolpay". */
public class ProtocolPay implements Serializable {
    /**
     * Implementing Serializable lets Java serialization write and read the object. All nine fields
     * are Strings, which are themselves Serializable, so no field blocks it.
     */
    private String orderid;
    private String orderstring;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String package_sign;
    private String sign;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderstring() {
        return orderstring;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage_sign() {
        return package_sign;
    }

    public String getSign() {
        return sign;
    }
}
