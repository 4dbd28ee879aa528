/*
 * User-profile answer in which code and msg wrap a Data of profile fields and a list of Tag
 * entries. Only Data and Tag are Serializable, so the profile, not this wrapper, is what can
 * travel in a Bundle.
 */
package com.cylalia.bean;

import java.io.Serializable;
import java.util.List;

public class ProtocolUsetInfo {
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

    /** Serializable: MineFragment passes it to PersonalDataActivity as the Bundle extra "user". */
    public static class Data implements Serializable {
        /**
         * All profile fields, the friend_ ones included, are Strings and read null when absent.
         */
        private String id;
        private String head_image;
        private String nickname;
        private String phone;
        private String realname;
        private String sex;
        private String birthday;
        private String constellation;
        private String is_password;
        private String is_member;
        private String is_profit;
        private String friend_all;
        private String friend_is_buy;
        private String friend_not_buy;
        /**
         * Tag must be Serializable too, because serializing Data writes this list, and a
         * non-serializable element would throw NotSerializableException.
         */
        private List<Tag> tags;

        public String getId() {
            return id;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getIs_password() {
            return is_password;
        }

        public String getIs_member() {
            return is_member;
        }

        public String getIs_profit() {
            return is_profit;
        }

        public String getFriend_all() {
            return friend_all;
        }

        public String getFriend_is_buy() {
            return friend_is_buy;
        }

        public String getFriend_not_buy() {
            return friend_not_buy;
        }

        public List<Tag> getTags() {
            return tags;
        }

        /**
         * A named tag whose state is the only field of the whole model with a setter.
         */
        public static class Tag implements Serializable {
            private String name;
            private String state;

            public String getName() {
                return name;
            }

            public String getState() {
                return state;
            }

            /**
             * Changes this Tag in place, so the Data and every list holding this same object see
             * the new state.
             */
            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
