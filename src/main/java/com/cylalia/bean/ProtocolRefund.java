/*
 * Holds a reply of code, msg and one Data object with two strings, deposit_state and
 * return_deposit. Data reads as null when nothing fills it.
 */
package com.cylalia.bean;

public class ProtocolRefund {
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
        private String deposit_state;
        private String return_deposit;

        public String getDeposit_state() {
            return deposit_state;
        }

        public String getReturn_deposit() {
            return return_deposit;
        }
    }
}
