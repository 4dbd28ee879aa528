/*
 * Logistics answer with shipment fields at top level and a list of Data trace rows, each row
 * having a state, text and creation time read through getters.
 */
package com.cylalia.bean;

import java.util.List;

/** Logistics trace. Data is an inner class: PrePaySuccessActivity builds rows with tc.new Data(). */
public class Protocollogist {
    private String code;
    private String msg;
    private String freight_tel;
    private String collect_address;
    private String shop_imge;
    private String freight_num;
    private String state;
    /**
     * Null when the answer had no rows.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getFreight_tel() {
        return freight_tel;
    }

    public String getCollect_address() {
        return collect_address;
    }

    public String getShop_imge() {
        return shop_imge;
    }

    public String getFreight_num() {
        return freight_num;
    }

    public String getState() {
        return state;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static, so each row keeps a reference to the Protocollogist it belongs to and cannot be
     * made without one. Only freight_state and content have setters, so rows built in code keep
     * create_time null.
     */
    public class Data {
        private String freight_state;
        private String content;
        private String create_time;

        public String getFreight_state() {
            return freight_state;
        }

        public void setFreight_state(String freight_state) {
            this.freight_state = freight_state;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
