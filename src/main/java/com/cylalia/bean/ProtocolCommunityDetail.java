/*
 * Holds a post detail answer made of code, msg, next and a Data that is a
 * ProtocolCommunityList.Data with an added comment_list. Because Data extends the list item, code
 * that accepts a list post also accepts a detail, and the inherited setters for counts and flags
 * work on it too. setData lets the post held by the outer object be replaced after parsing.
 */
package com.cylalia.bean;

import java.io.Serializable;
import java.util.List;

public class ProtocolCommunityDetail {
    private String code;
    private String msg;
    private String next;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNext() {
        return next;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The same post as in the list, with its comments. */
    public static class Data extends ProtocolCommunityList.Data {
        private List<Comment> comment_list;

        public List<Comment> getComment_list() {
            return comment_list;
        }

        /**
         * Comment is Serializable in its own right, so a single comment can be written apart from
         * its post.
         */
        public static class Comment implements Serializable {
            private String comment_id;
            private String comment_logo;
            private String comment_name;
            private String comment_content;
            private String created_at;
            private String reply_count;

            public String getComment_id() {
                return comment_id;
            }

            public String getComment_logo() {
                return comment_logo;
            }

            public String getComment_name() {
                return comment_name;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getReply_count() {
                return reply_count;
            }
        }
    }
}
