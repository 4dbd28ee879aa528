/*
 * Holds an advert answer made of code, state, adv_image and adv_url, all Strings with getters
 * only.
 */
package com.cylalia.bean;

public class ProtocolAdver {
    private String code;
    private String state;
    private String adv_image;
    private String adv_url;

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getAdv_image() {
        return adv_image;
    }

    public String getAdv_url() {
        return adv_url;
    }
}
