/*
 * Wraps a retCode with a Result that gives the bank and the card number, and exposes getters only
 * at both levels.
 */
package com.cylalia.bean;

/** Answer of the apicloud.mob.com bank card query. */
public class ProtocolBankInfo {
    private String retCode;
    private Result result;

    public String getRetCode() {
        return retCode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String bank;
        private String cardNumber;

        public String getBank() {
            return bank;
        }

        public String getCardNumber() {
            return cardNumber;
        }
    }
}
