/*
 * Holds the bank card list answer: code, msg and a list of cards, each with card_id, bank_name and
 * bank_card as Strings.
 */
package com.cylalia.bean;

import java.io.Serializable;
import java.util.List;

public class ProtocolBankCardList {
    private String code;
    private String msg;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    /** Serializable: BankCardDetailActivity gets it from the Bundle extra "bank_card". */
    public static class Data implements Serializable {
        /**
         * No serialVersionUID is declared, so Java computes one from the class shape, and adding
         * or renaming these fields changes it.
         */
        private String card_id;
        private String bank_name;
        private String bank_card;

        public String getCard_id() {
            return card_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_card() {
            return bank_card;
        }
    }
}
