/*
 * Holds a reply with a code and a Data object carrying two separate string lists, name and url.
 * Nothing ties their sizes together, so reading both at one index needs a bounds check on each.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolImage {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> name;
        private List<String> url;

        public List<String> getName() {
            return name;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
