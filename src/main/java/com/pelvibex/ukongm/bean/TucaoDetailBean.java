/*
 * Holds the reply list of a post, which Gson fills. Each ReplyListBean has both getters and
 * setters, so a screen can update a reply in place, for example its like state.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * The data of Forum/replyList, filled by Gson: the replies of a post.
 */
public class TucaoDetailBean {
    /**
     * Null when the answer has no replyList key, so callers check it before iterating.
     */
    private List<ReplyListBean> replyList;

    public List<ReplyListBean> getReplyList() {
        return replyList;
    }

    /**
     * A reply to a post.
     */
    public static class ReplyListBean {
        private String id;
        private String user_id;
        private String content;
        private String nickname;
        private String sex;
        private String headerpic;
        /**
         * is_like is an int while like_num is text, and changing one does not touch the other.
         * Toggling a like means setting both and parsing like_num to change the count, for example
         * from "5" to 6.
         */
        private int is_like;
        private String like_num;
        /**
         * The reply time is kept as the text the server sent; nothing here parses it.
         */
        private String reply_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHeaderpic() {
            return headerpic;
        }

        public void setHeaderpic(String headerpic) {
            this.headerpic = headerpic;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }
    }
}
