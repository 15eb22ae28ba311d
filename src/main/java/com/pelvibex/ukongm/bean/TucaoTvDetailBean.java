/*
 * Holds one header as an InfoBean of nine read-only strings, filled by Gson and reached through
 * getInfo.
 */
package com.pelvibex.ukongm.bean;

/**
 * The data of Forum/forumFilm, filled by Gson: the film or topic header.
 */
public class TucaoTvDetailBean {
    /**
     * Null when the answer has no info key, so callers check it before reading its fields.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * The film or topic itself.
     */
    public static class InfoBean {
        private String type_id;
        private String name;
        private String cover;
        private String director;
        private String stars;
        private String type;
        private String info;
        /**
         * The grade and the forum count are text as sent; a caller that compares or formats them
         * as numbers must parse them and handle null.
         */
        private String film_grade;
        private String forum_num;

        public String getType_id() {
            return type_id;
        }

        public String getName() {
            return name;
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

        public String getType() {
            return type;
        }

        public String getInfo() {
            return info;
        }

        public String getFilm_grade() {
            return film_grade;
        }

        public String getForum_num() {
            return forum_num;
        }
    }
}
