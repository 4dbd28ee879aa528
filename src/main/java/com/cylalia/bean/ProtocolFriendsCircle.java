/*
 * Holds a reply with a code, a notes string and a list of Data entries. Each entry pairs a
 * username with an is_member flag, and both are kept as text.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolFriendsCircle {
    private String code;
    private String notes;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getNotes() {
        return notes;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String username;
        private String is_member;

        public String getUsername() {
            return username;
        }

        public String getIs_member() {
            return is_member;
        }
    }
}
