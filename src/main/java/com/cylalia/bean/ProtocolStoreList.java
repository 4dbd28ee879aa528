/*
 * Holds a reply of a code, a next value and one Data object. The Data object's list holds Store
 * entries, each with id, name, logo, logosmall, address, distance, lat and lng strings.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolStoreList {
    private String code;
    private String next;
    /**
     * Unlike most list replies here, the list sits inside Data rather than directly on the reply.
     * Reaching a store therefore takes getData().getList().get(i), with a null check at each step.
     */
    private Data data;

    public String getCode() {
        return code;
    }

    public String getNext() {
        return next;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Store> list;

        public List<Store> getList() {
            return list;
        }

        public static class Store {
            private String id;
            private String name;
            private String logo;
            private String logosmall;
            private String address;
            /**
             * distance, lat and lng are text. Sorting by distance needs parsing, since string
             * order puts "10" before "9".
             */
            private String distance;
            private String lat;
            private String lng;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getLogosmall() {
                return logosmall;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
