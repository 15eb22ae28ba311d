package stubserver;

import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' home tab, book types, the service page's store list and food ordering: home
 * tiles and the points ranking, the stores' specials (their featured rows) and categories over the
 * per-store menus, the in-app discount (percent, seed "app_discount"), orders created from the cart
 * in "orders", priced from the menu, and the member's order history. Costs go out as the older
 * screens parse them: without trailing zeros ("28").
 */
final class OldHome {
    /** A handler for the logged-in member only, in envelope B. */
    abstract static class Own implements StubServer.Handler {
        @Override
        public Object handle(StubServer.Req r) {
            return r.me == null ? errB("请先登录") : own(r, r.me);
        }

        abstract Object own(StubServer.Req r, Map<String, Object> me);
    }

    static void register(final StubServer s) {
        s.route("Index/home", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Object> stores = new ArrayList<>();
                for (Map<String, Object> st : s.table("stores")) {
                    stores.add(map("image", st.get("logo") == null ? "" : st.get("logo")));
                }
                Map<String, Object> home = map("store", stores);
                for (Map<String, Object> tile : s.table("home_tiles")) {
                    home.put(String.valueOf(tile.get("name")), map("image", tile.get("image")));
                }
                int rank = 1;
                for (Map<String, Object> m : s.table("members")) {
                    rank += points(m) > points(me) ? 1 : 0;
                }
                home.put("ranking", map("explain", "积分排名第" + rank, "num", String.valueOf(points(me)),
                        "rule", s.db.get("points_rule")));
                return okB(home);
            }
        });
        s.route("Book/bookType", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return s.table("book_types").isEmpty() ? okB("暂无数据") : okB(s.table("book_types"));
            }
        });
        s.route("store/getStores", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Object> stores = new ArrayList<>();
                for (Map<String, Object> st : s.table("stores")) {
                    stores.add(map("id", st.get("id"), "title", st.get("title")));
                }
                return okB(stores);
            }
        });
        s.route("member/findStores", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Object> stores = new ArrayList<>();
                for (Map<String, Object> st : s.table("stores")) {
                    stores.add(map("name", st.get("title"), "tag", st.get("tag") == null ? "" : st.get("tag"),
                            "discount", String.valueOf(s.db.get("app_discount")), "address", st.get("address"),
                            "logo", st.get("logo") == null ? "" : st.get("logo")));
                }
                return stores.isEmpty() ? okB("暂无数据") : okB(stores);
            }
        });
        s.route("food/indexV2", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Object> sale = new ArrayList<>();
                for (Map<String, Object> row : s.table("menu_rows")) {
                    if (r.get("store_id").equals(row.get("store_id"))) {
                        for (Object id : (List<?>) row.get("menu_ids")) {
                            Map<String, Object> d = s.find("menus", "id", id);
                            sale.add(map("id", d.get("id"), "cost", cost(d), "name", d.get("name"),
                                    "image", d.get("image"), "is_none", d.get("is_none")));
                        }
                    }
                }
                List<Object> types = new ArrayList<>();
                for (Map<String, Object> t : s.table("menu_types")) {
                    if (r.get("store_id").equals(t.get("store_id"))) {
                        types.add(map("id", t.get("id"), "name", t.get("name"), "image", t.get("image")));
                    }
                }
                // the stand-in's stores run no banners
                return okB(map("sale", sale, "type", types, "advert", new ArrayList<>()));
            }
        });
        s.route("food/getMenu", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> type = s.find("menu_types", "id", r.get("menu_type"));
                if (type == null) {
                    return errB("分类不存在");
                }
                List<Object> dishes = new ArrayList<>();
                for (Map<String, Object> d : s.table("menus")) {
                    if (type.get("id").equals(d.get("type_id"))) {
                        dishes.add(map("id", d.get("id"), "cost", cost(d), "name", d.get("name"),
                                "is_none", d.get("is_none"), "info", d.get("info")));
                    }
                }
                List<Object> page = Accounts.page(dishes, r.num("p", 0));
                if (page.isEmpty()) {
                    return errB("暂无数据");
                }
                return okB(map("name", type.get("name"), "type_of_name", new ArrayList<>(), "menu", page));
            }
        });
        s.route("Discount/checkDiscount", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okB(String.valueOf(s.db.get("app_discount")));
            }
        });
        s.route("discount/orderFood", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Object order = order(s, r, me);
                if (!(order instanceof Map)) {
                    return order;
                }
                Map<?, ?> o = (Map<?, ?>) order;
                return okB(map("order_cost", new BigDecimal(String.valueOf(o.get("order_cost"))),
                        "order_info", "out_trade_no=" + o.get("order_id") + "&subject=" + o.get("title") + "点餐"
                                + "&total_fee=" + o.get("order_cost"),
                        "order_id", o.get("order_id")));
            }
        });
        // sent without a token: the member is the one named by member_id
        s.route("discount/wxOrderFood", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> me = s.find("members", "memberId", r.get("member_id"));
                if (me == null) {
                    return errB("请先登录");
                }
                Object order = order(s, r, me);
                if (!(order instanceof Map)) {
                    return order;
                }
                // noncestr and sign are fresh random hex, and prepayid is made from this stub's
                // own order id. WeChat Pay's app payment expects a prepay id issued by WeChat and
                // a sign computed over these fields, so these values have only the shape of a real
                // payment request.
                return okB(map("appid", "wxukongm", "partnerid", "1900000109", "prepayid", "wx" + ((Map<?, ?>) order).get("order_id"),
                        "noncestr", Long.toHexString(s.random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", Long.toHexString(s.random.nextLong())));
            }
        });
        s.route("order/myOrder", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> o : s.table("orders")) {
                    if (me.get("memberId").equals(o.get("member_id"))) {
                        StringBuilder info = new StringBuilder();
                        for (Object line : (List<?>) o.get("order_list")) {
                            Map<?, ?> l = (Map<?, ?>) line;
                            info.append(info.length() == 0 ? "" : " ").append(l.get("name")).append("x").append(l.get("num"));
                        }
                        found.add(map("order_cost", o.get("order_cost"), "order_address", o.get("title"),
                                "create_time", o.get("create_time"), "order_type", o.get("order_type"),
                                "order_info", info.toString(), "discount", o.get("priv_cost"), "original_cost", o.get("real_cost")));
                    }
                }
                return okB(Accounts.page(found, r.num("page", 0)));
            }
        });
    }

    /**
     * Creates the order of the units in menu_id (one id per unit) at the member's in-app discount,
     * when cost and discount_cost are what the menu and the discount make; else the error answer.
     */
    private static Object order(StubServer s, StubServer.Req r, Map<String, Object> me) {
        Map<String, Object> store = s.find("stores", "id", r.get("store_id"));
        if (store == null || r.get("menu_id").isEmpty()) {
            return errB("未选择菜品");
        }
        if (r.get("desk").trim().isEmpty()) {
            return errB("请输入桌号");
        }
        BigDecimal total = BigDecimal.ZERO;
        Map<String, Map<String, Object>> lines = new LinkedHashMap<>();
        for (String id : r.get("menu_id").split(",")) {
            Map<String, Object> d = s.find("menus", "id", id.trim());
            if (d == null || !"1".equals(d.get("is_none"))) {
                return errB("菜品有误");
            }
            BigDecimal unit = new BigDecimal(String.valueOf(d.get("cost")));
            total = total.add(unit);
            Map<String, Object> line = lines.get(d.get("id"));
            if (line == null) {
                line = map("name", d.get("name"), "num", 0, "sum_cost", BigDecimal.ZERO, "link_menu", null);
                lines.put(String.valueOf(d.get("id")), line);
            }
            line.put("num", (Integer) line.get("num") + 1);
            line.put("sum_cost", ((BigDecimal) line.get("sum_cost")).add(unit));
        }
        BigDecimal pay = total.multiply(new BigDecimal(String.valueOf(s.db.get("app_discount"))))
                .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        if (!near(r.get("cost"), total) || !near(r.get("discount_cost"), pay)) {
            return errB("订单金额有误");
        }
        List<Object> orderList = new ArrayList<>();
        for (Map<String, Object> line : lines.values()) {
            line.put("num", String.valueOf(line.get("num")));
            line.put("sum_cost", money((BigDecimal) line.get("sum_cost")));
            orderList.add(line);
        }
        String id = s.nextId("orders", "order_id");
        Map<String, Object> order = map("order_id", id, "member_id", me.get("memberId"), "store_id", store.get("id"),
                "title", store.get("title"), "logo", store.get("logo"), "phone", store.get("phone"),
                "status", "0", "is_comment", "0", "order_cost", money(pay), "real_cost", money(total),
                "priv_cost", money(total.subtract(pay)), "create_time", Vip.now(), "desk", r.get("desk").trim(),
                "order_type", "堂食", "order_list", orderList);
        s.table("orders").add(0, order);
        s.log("order " + id + " of " + me.get("memberId") + " at store " + store.get("id") + ": " + money(pay));
        return order;
    }

    /** Whether the amount the app sent is the one computed, to the cent. */
    private static boolean near(String sent, BigDecimal computed) {
        try {
            return new BigDecimal(sent.trim()).subtract(computed).abs().compareTo(new BigDecimal("0.01")) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int points(Map<String, Object> m) {
        return m.get("points") instanceof Number ? ((Number) m.get("points")).intValue() : 0;
    }

    private static String cost(Map<String, Object> d) {
        return new BigDecimal(String.valueOf(d.get("cost"))).stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
