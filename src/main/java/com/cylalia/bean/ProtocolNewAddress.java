/*
 * Holds a reply of a code and one Data address record: express_id, express_name, express_tel,
 * address and freight_fee, all strings.
 */
package com.cylalia.bean;

public class ProtocolNewAddress {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String express_id;
        private String express_name;
        private String express_tel;
        private String address;
        /**
         * Text, not a number. A field of the same name appears in ProtocolQuseryAddress.AddrList,
         * where it is also a string.
         */
        private String freight_fee;

        public String getExpress_id() {
            return express_id;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_tel() {
            return express_tel;
        }

        public String getAddress() {
            return address;
        }

        public String getFreight_fee() {
            return freight_fee;
        }
    }
}
