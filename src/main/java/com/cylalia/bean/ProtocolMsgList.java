/*
 * Holds a page of entries with a msg and a next value but no code field, unlike its sibling
 * replies. Each Data entry has content and created_at strings.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolMsgList {
    private String msg;
    private String next;
    private List<Data> data;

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
        private String content;
        private String created_at;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
