/*
 * Holds a list of money records plus next. Each Data has a title, money, notes and created_at, all
 * Strings. Unlike most answers here, it carries no code or msg.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolCurrencyDetail {
    private String next;
    private List<Data> data;

    public String getNext() {
        return next;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String money;
        private String notes;
        private String created_at;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getNotes() {
            return notes;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
