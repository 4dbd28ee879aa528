/*
 * Models a nested category answer: msg and a Data holding category_id, a list of categories. Each
 * Category_Id has an id, a name and attr groups. Each Attr has an id and its Attrvalue entries,
 * and each entry has an id and a name. Nothing here initializes these lists, so each stays null
 * until filled.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolCategoryList {
    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Category_Id> category_id;

        public List<Category_Id> getCategory_id() {
            return category_id;
        }

        /**
         * Although its name says id, category_id holds whole categories, each with its own id,
         * name and attributes.
         */
        public static class Category_Id {
            private String id;
            private String name;
            private List<Attr> attr;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<Attr> getAttr() {
                return attr;
            }

            public static class Attr {
                private String id;
                private List<Attrvalue> attrvalue;

                public String getId() {
                    return id;
                }

                public List<Attrvalue> getAttrvalue() {
                    return attrvalue;
                }

                public static class Attrvalue {
                    private String id;
                    private String name;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
