/*
 * Holds a page of records: code, msg, a next value and a list of Data entries. Each entry has
 * orderid, title, money, state and create_time strings.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolMemberinfoList {
    private String code;
    private String msg;
    private String next;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNext() {
        return next;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String orderid;
        private String title;
        /**
         * money, state and create_time are all raw text. Formatting or parsing them, and handling
         * null, is left to the caller.
         */
        private String money;
        private String state;
        private String create_time;

        public String getOrderid() {
            return orderid;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getState() {
            return state;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
