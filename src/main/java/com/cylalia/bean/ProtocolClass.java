/*
 * Holds a goods list answer made of code, msg, next and a Data whose list holds Goods. Goods adds
 * nothing to ProtocolSearchResult.Data.Goods, so any field change there applies here too.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolClass {
    private String code;
    private String msg;
    private String next;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNext() {
        return next;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Goods> list;

        public List<Goods> getList() {
            return list;
        }

        /** The same goods item as in the search result. */
        public static class Goods extends ProtocolSearchResult.Data.Goods {
        }
    }
}
