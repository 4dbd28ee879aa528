/*
 * Holds a reply made of a code, a msg and a nested Data block with member, box fee, free-money and
 * usable card fields, all stored as strings.
 */
package com.cylalia.bean;

public class ProtocolMemberInfo {
    private String code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Stays null until setData is called, so callers must check it before reading any Data field.
     */
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * ProtocolMemberInfo and cannot be created without one.
     */
    public class Data{
        /**
         * Every Data value, counts included, is text; callers parse numbers themselves.
         */
        private String is_free_money;
        private String box_money;//盒子费用
        private String box_state;
        private String usable_card_count;//购物券数量
        private String card_id;
        private String is_usable_card;

        public String getIs_free_money() {
            return is_free_money;
        }

        public void setIs_free_money(String is_free_money) {
            this.is_free_money = is_free_money;
        }

        public String getBox_state() {
            return box_state;
        }

        public void setBox_state(String box_state) {
            this.box_state = box_state;
        }

        public String getBox_money() {
            return box_money;
        }

        public void setBox_money(String box_money) {
            this.box_money = box_money;
        }

        public String getUsable_card_count() {
            return usable_card_count;
        }

        public void setUsable_card_count(String usable_card_count) {
            this.usable_card_count = usable_card_count;
        }

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getIs_usable_card() {
            return is_usable_card;
        }

        public void setIs_usable_card(String is_usable_card) {
            this.is_usable_card = is_usable_card;
        }

        public String getIs_member() {
            return is_member;
        }

        public void setIs_member(String is_member) {
            this.is_member = is_member;
        }

        private String is_member;
    }
}
