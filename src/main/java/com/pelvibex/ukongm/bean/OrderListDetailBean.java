package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * The detail of one order (Order/getOrderInfo): order_cost is the amount paid, real_cost the total
 * and priv_cost the discount; order_list holds its lines.
 */
public class OrderListDetailBean {
    private String order_id;
    private String status;
    private String is_comment;
    private String order_cost;
    private String real_cost;
    private String priv_cost;
    private String logo;
    private String store_name;
    private String phone;
    private String create_time;
    private String desk;
    private String order_type;
    private List<OrderListBean> order_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getOrder_cost() {
        return order_cost;
    }

    public String getReal_cost() {
        return real_cost;
    }

    public String getPriv_cost() {
        return priv_cost;
    }

    public String getLogo() {
        return logo;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesk() {
        return desk;
    }

    public String getOrder_type() {
        return order_type;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    /**
     * One line of the order. link_menu lists the dishes of a set meal and is null for a plain
     * dish.
     */
    public static class OrderListBean {
        private String name;
        private String num;
        private String sum_cost;
        private List<LinkMenuBean> link_menu;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getSum_cost() {
            return sum_cost;
        }

        public List<LinkMenuBean> getLink_menu() {
            return link_menu;
        }

        /** A dish inside a set-meal line. */
        public static class LinkMenuBean {
            private String name;
            private String num;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
