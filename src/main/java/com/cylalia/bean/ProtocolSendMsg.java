/*
 * Holds a reply of code, msg and one Data object with a single time string. getData returns null
 * when no Data is present.
 */
package com.cylalia.bean;

public class ProtocolSendMsg {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
