/*
 * Holds a reply of code, msg and one Data object of user fields such as logo, nickname, user_id,
 * phone and token, plus coin, jinyibi and several flag strings.
 */
package com.cylalia.bean;

public class ProtocolLogin {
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

    /**
     * All eleven fields are strings, flags included. is_member, is_password and is_show_jinyibi
     * are therefore compared as text, not as booleans, and a missing field reads as null.
     */
    public static class Data {
        private String logo;
        private String nickname;
        private String user_id;
        private String login_type;
        private String phone;
        private String token;
        private String is_member;
        private String is_password;
        /**
         * coin and jinyibi are text too. Any sum or comparison must parse them first and cope with
         * null.
         */
        private String coin;
        private String jinyibi;
        private String is_show_jinyibi;

        public String getLogo() {
            return logo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        public String getIs_member() {
            return is_member;
        }

        public String getIs_password() {
            return is_password;
        }

        public String getCoin() {
            return coin;
        }

        public String getJinyibi() {
            return jinyibi;
        }

        public String getIs_show_jinyibi() {
            return is_show_jinyibi;
        }
    }
}
