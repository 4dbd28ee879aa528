/*
 * Holds a comment list answer made of code, msg, next and Data items, each giving head_icon,
 * reply_name, reply_content and create_time. create_time is a String that callers format
 * themselves. No Data field has a setter, so items are only read once filled.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolComment {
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
        private String head_icon;
        private String reply_name;
        private String reply_content;
        private String create_time;

        public String getHead_icon() {
            return head_icon;
        }

        public String getReply_name() {
            return reply_name;
        }

        public String getReply_content() {
            return reply_content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
