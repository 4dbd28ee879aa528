/*
 * Holds a reply of a code and a list of AddrList records. Each record is an address with express
 * fields, region ids, a default_address flag and a freight_fee, all strings.
 */
package com.cylalia.bean;

import java.util.List;

public class ProtocolQuseryAddress {
    private String code;
    private List<AddrList> data;

    public String getCode() {
        return code;
    }

    public List<AddrList> getData() {
        return data;
    }

    public static class AddrList {
        private String express_id;
        private String express_name;
        private String express_tel;
        private String express_address;
        private String address;
        /**
         * Region ids are strings, so matching them against numeric ids needs parsing or a string
         * comparison.
         */
        private String province_ID;
        private String city_ID;
        private String area_ID;
        /**
         * The only field with a setter, so callers can move the default mark between records in
         * memory. Setting it on one record does not clear it on the others.
         */
        private String default_address;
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

        public String getExpress_address() {
            return express_address;
        }

        public String getAddress() {
            return address;
        }

        public String getProvince_ID() {
            return province_ID;
        }

        public String getCity_ID() {
            return city_ID;
        }

        public String getArea_ID() {
            return area_ID;
        }

        public String getDefault_address() {
            return default_address;
        }

        public void setDefault_address(String default_address) {
            this.default_address = default_address;
        }

        public String getFreight_fee() {
            return freight_fee;
        }
    }
}
