/*
 * Order-submission answer: code and msg sit at top level, and the new order id is nested in Data,
 * which reads null if the answer had none.
 */
package com.cylalia.bean;

public class ProtocolSubmit_Order {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }
    }
}
