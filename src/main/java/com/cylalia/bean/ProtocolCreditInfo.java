/*
 * Holds an answer made of code, msg, state, real_name, ID_number, image_one and image_two, all
 * Strings with getters only.
 */
package com.cylalia.bean;

public class ProtocolCreditInfo {
    private String code;
    private String msg;
    private String state;
    private String real_name;
    private String ID_number;
    private String image_one;
    private String image_two;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getID_number() {
        return ID_number;
    }

    public String getImage_one() {
        return image_one;
    }

    public String getImage_two() {
        return image_two;
    }
}
