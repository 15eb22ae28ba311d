package stubserver;

import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering food: menus per store (featured rows, categories, dishes), a dish's specs or a set
 * meal's parts, and orders placed from the cart, priced from the menu. A dish row holds
 * its spec groups in "spec" and a set meal's part groups in "link_menu" (with the parts' ids).
 */
final class Menus {
    private static final String[] DISH = {"id", "name", "cost", "info", "image", "is_none", "is_sale", "is_meal",
            "meal_num", "min_mete", "max_mete"};

    @SuppressWarnings("unchecked")
    static void register(final StubServer s) {
        s.route("menu/getMenusRow", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : s.table("menu_rows")) {
                    if (r.get("store_id").equals(row.get("store_id"))) {
                        List<Object> list = new ArrayList<>();
                        for (Object id : (List<?>) row.get("menu_ids")) {
                            list.add(dish(s.find("menus", "id", id)));
                        }
                        rows.add(map("name", row.get("name"), "list", list));
                    }
                }
                return rows.isEmpty() ? errA("10021", "暂无数据") : okA(rows);
            }
        });
        s.route("menu/getType", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Object> types = new ArrayList<>();
                for (Map<String, Object> t : s.table("menu_types")) {
                    if (r.get("store_id").equals(t.get("store_id"))) {
                        types.add(map("id", t.get("id"), "name", t.get("name"), "image", t.get("image")));
                    }
                }
                return types.isEmpty() ? errA("10021", "暂无数据") : okA(types);
            }
        });
        s.route("Menu/getMenu", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Object> dishes = new ArrayList<>();
                for (Map<String, Object> d : s.table("menus")) {
                    if (r.get("id").equals(d.get("type_id"))) {
                        dishes.add(dish(d));
                    }
                }
                return dishes.isEmpty() ? errA("10021", "暂无数据") : okA(dishes);
            }
        });
        // read whole: status "ok" with the spec groups or the set meal's part groups; a dish with
        // neither is added to the cart as it is
        s.route("Food/mealInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> d = s.find("menus", "id", r.get("id"));
                if (d == null || d.get("spec") == null && !"1".equals(d.get("is_meal"))) {
                    return map("code", "10021", "status", "error", "mes", "无规格");
                }
                List<Object> groups = null;
                if ("1".equals(d.get("is_meal"))) {
                    groups = new ArrayList<>();
                    for (Object g : (List<?>) d.get("link_menu")) {
                        Map<String, Object> group = new LinkedHashMap<>((Map<String, Object>) g);
                        List<Object> parts = new ArrayList<>();
                        for (Object id : (List<?>) group.get("link_menu")) {
                            Map<String, Object> part = s.find("menus", "id", id);
                            parts.add(map("id", id, "name", part.get("name"), "image", part.get("image")));
                        }
                        group.put("link_menu", parts);
                        groups.add(group);
                    }
                }
                return map("code", "0", "status", "ok", "mes", "成功",
                        "data", map("spec", d.get("spec"), "linkMenu", groups));
            }
        });
        s.route("V3/Order/createOrder", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> store = s.find("stores", "id", r.get("store_id"));
                Object units = r.get("menu").startsWith("[") ? Json.parse(r.get("menu")) : null;
                if (store == null || units == null || ((List<?>) units).isEmpty()) {
                    return errA("10051", "未选择菜品");
                }
                if (r.get("desk").trim().isEmpty()) {
                    return errA("10052", "请输入桌号");
                }
                BigDecimal total = BigDecimal.ZERO;
                Map<String, Map<String, Object>> lines = new LinkedHashMap<>();
                for (Object u : (List<?>) units) {
                    Map<String, Object> unit = (Map<String, Object>) u;
                    Map<String, Object> d = s.find("menus", "id", unit.get("id"));
                    List<Map<String, Object>> picked = (List<Map<String, Object>>) unit.get("menu");
                    if (d == null || !store.get("id").equals(storeOf(s, d)) || picked == null || picked.isEmpty()) {
                        return errA("10053", "菜品有误");
                    }
                    String name = String.valueOf(d.get("name"));
                    BigDecimal num = BigDecimal.ONE;
                    List<Object> parts = null;
                    if ("1".equals(d.get("is_meal"))) {
                        parts = mealParts(s, d, picked);
                        if (parts == null) {
                            return errA("10054", name + "套餐选择有误");
                        }
                    } else {
                        num = new BigDecimal(String.valueOf(picked.get(0).get("g_num")));
                        String spec = specNames(d, picked.get(0).get("spacs"));
                        if (spec == null || num.signum() <= 0) {
                            return errA("10053", name + "规格有误");
                        }
                        name += spec.isEmpty() ? "" : "(" + spec + ")";
                    }
                    BigDecimal cost = new BigDecimal(String.valueOf(d.get("cost"))).multiply(num);
                    total = total.add(cost);
                    Map<String, Object> line = lines.get(name + Json.write(parts));
                    if (line == null) {
                        line = map("name", name, "num", BigDecimal.ZERO, "sum_cost", BigDecimal.ZERO, "link_menu", parts);
                        lines.put(name + Json.write(parts), line);
                    }
                    line.put("num", ((BigDecimal) line.get("num")).add(num));
                    line.put("sum_cost", ((BigDecimal) line.get("sum_cost")).add(cost));
                }
                BigDecimal priv = BigDecimal.ZERO;
                Map<String, Object> v = null;
                if (!r.get("voucher_id").isEmpty()) {
                    v = s.find("my_vouchers", "id", r.get("voucher_id"));
                    if (v == null || !me.get("memberId").equals(v.get("member_id")) || !Vip.valid(v)
                            || !"1".equals(v.get("use_type"))
                            || total.compareTo(new BigDecimal(String.valueOf(v.get("money_sum")))) <= 0) {
                        return errA("10055", "优惠券不可用");
                    }
                    priv = new BigDecimal(String.valueOf(v.get("cost")));
                    v.put("status", "1");
                }
                List<Object> orderList = new ArrayList<>();
                for (Map<String, Object> line : lines.values()) {
                    line.put("num", ((BigDecimal) line.get("num")).stripTrailingZeros().toPlainString());
                    line.put("sum_cost", money((BigDecimal) line.get("sum_cost")));
                    orderList.add(line);
                }
                String id = s.nextId("orders", "order_id");
                String pay = money(total.subtract(priv));
                s.table("orders").add(0, map("order_id", id, "member_id", me.get("memberId"), "store_id", store.get("id"),
                        "title", store.get("title"), "logo", store.get("logo"), "phone", store.get("phone"),
                        "status", "0", "is_comment", "0", "order_cost", pay, "real_cost", money(total),
                        "priv_cost", money(priv), "create_time", Vip.now(), "desk", r.get("desk").trim(),
                        "order_type", "堂食", "voucher_id", r.get("voucher_id"), "order_list", orderList));
                s.log("order " + id + " of " + me.get("memberId") + " at store " + store.get("id") + ": " + pay);
                return okA(map("order_id", id, "order_cost", pay));
            }
        });
    }

    private static Map<String, Object> dish(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : DISH) {
            if (d.get(k) != null) {
                m.put(k, d.get(k));
            }
        }
        return m;
    }

    private static Object storeOf(StubServer s, Map<String, Object> d) {
        Map<String, Object> type = s.find("menu_types", "id", d.get("type_id"));
        return type == null ? null : type.get("store_id");
    }

    /** The names of the chosen options, one of each spec group of the dish; null when they are not. */
    private static String specNames(Map<String, Object> d, Object chosen) {
        List<?> groups = d.get("spec") == null ? new ArrayList<>() : (List<?>) d.get("spec");
        List<?> options = chosen == null ? new ArrayList<>() : (List<?>) chosen;
        StringBuilder names = new StringBuilder();
        for (Object g : groups) {
            Object name = null;
            for (Object o : (List<?>) ((Map<?, ?>) g).get("specs")) {
                for (Object c : options) {
                    if (((Map<?, ?>) o).get("id").equals(((Map<?, ?>) c).get("id"))) {
                        name = ((Map<?, ?>) o).get("name");
                    }
                }
            }
            if (name == null) {
                return null;
            }
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        return options.size() == groups.size() ? names.toString() : null;
    }

    /** The set meal's parts as the order shows them, when each group holds its limited_num; else null. */
    private static List<Object> mealParts(StubServer s, Map<String, Object> d, List<Map<String, Object>> picked) {
        Map<String, Object> counts = new LinkedHashMap<>();
        int matched = 0;
        for (Object g : (List<?>) d.get("link_menu")) {
            Map<?, ?> group = (Map<?, ?>) g;
            long inGroup = 0;
            for (Map<String, Object> p : picked) {
                if (((List<?>) group.get("link_menu")).contains(p.get("id"))) {
                    String name = String.valueOf(s.find("menus", "id", p.get("id")).get("name"));
                    counts.put(name, counts.containsKey(name) ? (Long) counts.get(name) + 1 : 1L);
                    inGroup++;
                }
            }
            if (inGroup != ((Number) group.get("limited_num")).longValue()) {
                return null;
            }
            matched += inGroup;
        }
        if (matched != picked.size()) {
            return null;
        }
        List<Object> parts = new ArrayList<>();
        for (Map.Entry<String, Object> e : counts.entrySet()) {
            parts.add(map("name", e.getKey(), "num", String.valueOf(e.getValue())));
        }
        return parts;
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
