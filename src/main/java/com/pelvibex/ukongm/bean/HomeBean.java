/*
 * Gson fills the home screen model by matching field names to JSON keys. The result is a list of
 * store tiles, four single-image tiles and a ranking text block, and any key absent from the
 * response leaves its field null.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Data of Index/home, filled by Gson: the home tiles' images and the points ranking.
 */
public class HomeBean {
    private List<StoreBean> store;
    private ImageBean forum;
    private ImageBean bookHot;
    private ImageBean bookRecommend;
    private ImageBean foot;
    private RankingBean ranking;

    public List<StoreBean> getStore() {
        return store;
    }

    public ImageBean getForum() {
        return forum;
    }

    public ImageBean getBookHot() {
        return bookHot;
    }

    public ImageBean getBookRecommend() {
        return bookRecommend;
    }

    public ImageBean getFoot() {
        return foot;
    }

    public RankingBean getRanking() {
        return ranking;
    }

    /**
     * A tile with one image.
     */
    public static class ImageBean {
        /**
         * StoreBean inherits this field, and Gson also fills fields declared in superclasses, so
         * store entries get their image from here.
         */
        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * A store tile.
     */
    public static class StoreBean extends ImageBean {
    }

    /**
     * Points ranking text.
     */
    public static class RankingBean {
        /**
         * Like the other nested beans this class is static, which lets Gson build it without an
         * enclosing HomeBean; its three texts are stored as sent, num included.
         */
        private String explain;
        private String num;
        private String rule;

        public String getExplain() {
            return explain;
        }

        public String getNum() {
            return num;
        }

        public String getRule() {
            return rule;
        }
    }
}
