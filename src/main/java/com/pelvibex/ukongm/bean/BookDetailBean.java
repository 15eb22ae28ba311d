/*
 * Mirrors the JSON of a book detail response so Gson can fill it by field name: a status string at
 * the top level, and under data the book and its list of reviews. Field names must match the JSON
 * keys exactly; a renamed field is silently left null after parsing. Gson writes the fields by
 * reflection, so the classes need no constructors. BookInfoBean has setters only for the like
 * state and the counts, which lets them be changed locally after parsing.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Whole Book/bookDetail response, filled by Gson: the book and a page of its reviews.
 */
public class BookDetailBean {
    /**
     * Kept as the raw string; the caller decides which value means success.
     */
    private String status;
    /**
     * Left null by Gson when the JSON has no data key, so check it before calling getBookInfo or
     * getReview.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The data object: book info and reviews.
     */
    public static class DataBean {
        /**
         * Filled from the bookInfo key; null if that key is missing.
         */
        private BookInfoBean bookInfo;
        /**
         * Reviews in the order of the JSON array: null if the key is absent, empty if the array is
         * empty.
         */
        private List<ReviewBean> review;

        public BookInfoBean getBookInfo() {
            return bookInfo;
        }

        public List<ReviewBean> getReview() {
            return review;
        }

        /**
         * The book itself; counts are the server's strings.
         */
        public static class BookInfoBean {
            private String id;
            private String book_name;
            private String author;
            private String description;
            private String image;
            /**
             * setIs_like changes only this local copy; nothing is sent anywhere from here.
             */
            private String is_like;
            /**
             * A count held as a string. A local change means parsing, adjusting and writing the
             * value back through setLike_num, for example "4" becomes "5".
             */
            private String like_num;
            private String re_num;
            private String content;
            private String read_num;
            private String page_num;
            private String book_num;

            public String getId() {
                return id;
            }

            public String getBook_name() {
                return book_name;
            }

            public String getAuthor() {
                return author;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }

            public String getIs_like() {
                return is_like;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public String getLike_num() {
                return like_num;
            }

            public void setLike_num(String like_num) {
                this.like_num = like_num;
            }

            public String getRe_num() {
                return re_num;
            }

            public void setRe_num(String re_num) {
                this.re_num = re_num;
            }

            public String getContent() {
                return content;
            }

            public String getRead_num() {
                return read_num;
            }

            public String getPage_num() {
                return page_num;
            }

            public String getBook_num() {
                return book_num;
            }
        }

        /**
         * One review of the book.
         */
        public static class ReviewBean {
            private String id;
            private String user_id;
            private String content;
            private String nickname;
            private String sex;
            /**
             * Lowercase headerpic matches this response's key, unlike the headerPic spelling used
             * in ActiveDetaiBean.
             */
            private String headerpic;
            private String is_like;
            private String like_num;
            /**
             * Time kept exactly as received; this class does no parsing or formatting.
             */
            private String c_time;
            private String book_id;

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

            public String getIs_like() {
                return is_like;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public String getLike_num() {
                return like_num;
            }

            public void setLike_num(String like_num) {
                this.like_num = like_num;
            }

            public String getC_time() {
                return c_time;
            }

            public void setC_time(String c_time) {
                this.c_time = c_time;
            }

            public void setBook_id(String book_id) {
                this.book_id = book_id;
            }
        }
    }
}
