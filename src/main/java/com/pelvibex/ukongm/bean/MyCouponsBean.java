/*
 * Gson maps the response's data array onto DataBean objects, each holding a voucher's code, large
 * image, status and validity window as strings.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Whole Member/myVoucher response, filled by Gson: the member's vouchers.
 */
public class MyCouponsBean {
    /**
     * Null when the response lacks a data key, while an empty array gives an empty list instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One voucher of the member.
     */
    public static class DataBean {
        private String code;
        private String image_big;
        private String status;
        private String start_time;
        private String end_time;

        public String getCode() {
            return code;
        }

        public String getImage_big() {
            return image_big;
        }

        public String getStatus() {
            return status;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
