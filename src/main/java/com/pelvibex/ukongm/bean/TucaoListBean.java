/*
 * Models one page of posts plus an optional film row. list holds the posts as ListBeanX, and film
 * holds a title with its own ListBean entries. Only ListBeanX is Serializable, so a single post
 * can go into a Bundle while the page wrapper and the film row cannot. Gson fills all fields; on a
 * post, only the like and reply fields have setters.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data of Forum/forumListV2 (and the list of Forum/forumFilm), filled by Gson.
 */
public class TucaoListBean {
    /**
     * Null when the answer lacks this key; Gson does not substitute an empty list.
     */
    private List<ListBeanX> list;
    /**
     * Null when the answer has no film key, so callers test it before showing the row.
     */
    private FilmBean film;

    public List<ListBeanX> getList() {
        return list;
    }

    public FilmBean getFilm() {
        return film;
    }

    /**
     * The hot film row shown above the first page.
     */
    public static class FilmBean {
        private String type_title;
        private List<ListBean> list;

        public String getType_title() {
            return type_title;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A hot film of the film row; its id is the film's (the id Forum/forumFilm takes).
         */
        public static class ListBean {
            private String id;
            private String film_name;
            private String cover;

            public String getId() {
                return id;
            }

            public String getFilm_name() {
                return film_name;
            }

            public String getCover() {
                return cover;
            }
        }
    }

    /**
     * A post; it is handed to the detail screen in a Bundle.
     */
    public static class ListBeanX implements Serializable {
        /**
         * Fixed so that a post serialized into a Bundle reads back after compatible changes.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String type;
        private String title;
        private String content;
        private String image;
        /**
         * Width and height arrive as text; a caller sizing an image must parse them, and either
         * may be null or non-numeric.
         */
        private String image_w;
        private String image_h;
        private String ctime;
        private String nickname;
        private String headerpic;
        private String sex;
        private String user_id;
        /**
         * Setting is_like does not update like_num, so changing the like state needs both setters,
         * for example is_like 1 and like_num from "3" to "4".
         */
        private int is_like;
        private String like_num;
        /**
         * reply_num has a setter too, so a count raised after a reply travels with the post in its
         * Bundle.
         */
        private String reply_num;
        /**
         * The film fields sit on the post itself, so one ListBeanX can describe both a post and
         * its film without a separate lookup.
         */
        private String film_id;
        private String film_name;
        private String film_index;
        private String forum_index;
        private String forum_num;
        private String cover;
        private String director;
        private String stars;
        private String type_title;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getImage_w() {
            return image_w;
        }

        public String getImage_h() {
            return image_h;
        }

        public String getCtime() {
            return ctime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeaderpic() {
            return headerpic;
        }

        public String getSex() {
            return sex;
        }

        public String getUser_id() {
            return user_id;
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

        public String getReply_num() {
            return reply_num;
        }

        public void setReply_num(String reply_num) {
            this.reply_num = reply_num;
        }

        public String getFilm_id() {
            return film_id;
        }

        public String getFilm_name() {
            return film_name;
        }

        public String getFilm_index() {
            return film_index;
        }

        public String getForum_index() {
            return forum_index;
        }

        public String getForum_num() {
            return forum_num;
        }

        public String getCover() {
            return cover;
        }

        public String getDirector() {
            return director;
        }

        public String getStars() {
            return stars;
        }

        public String getType_title() {
            return type_title;
        }
    }
}
