/*
 * Models the voucher-exchange list. Gson maps the response's data array onto a list of DataBean,
 * each carrying a voucher's id, name, points price, cost, validity window and small image as the
 * raw strings the server sent.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Whole Member/voucherList response, filled by Gson.
 */
public class CouponListBean {
    /**
     * Stays null when the response has no data key, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One voucher that points can be exchanged for.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String integral;
        private String cost;
        private String start_time;
        private String end_time;
        private String image_small;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCost() {
            return cost;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getImage_small() {
            return image_small;
        }
    }
}
