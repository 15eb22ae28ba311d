/*
 * Registers the member-centre routes on the stub server. Each handler reads and changes
 * StubServer's in-memory tables and the logged-in member map r.me. Most routes answer error 10003
 * when no member is logged in. Signing in and redeeming a voucher add or take points and append a
 * row to points_log, while recharging only adds a pending row to recharges. The listing routes
 * keep rows whose member_id matches the caller and page them with Accounts.page. Dates are
 * compared as yyyy-MM-dd strings, so the voucher windows and the once-a-day sign-in depend on that
 * ordering.
 */
package stubserver;

import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The member centre: points, sign-in, balance, recharge, vouchers, level, tasks, VIP activities. */
final class Vip {
    @SuppressWarnings("unchecked")
    static void register(final StubServer s) {
        s.route("V3/Integral/IntegralIndex", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                int vouchers = 0;
                for (Map<String, Object> v : s.table("my_vouchers")) {
                    if (mine(v, r) && valid(v)) {
                        vouchers++;
                    }
                }
                return okA(map("balance", String.valueOf(num(r.me, "points")), "u_balance", money(r.me),
                        "experience", String.valueOf(num(r.me, "experience")), "level", num(r.me, "level"),
                        "voucher_num", String.valueOf(vouchers)));
            }
        });
        s.route("Integral/sign", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                if (today().equals(r.me.get("signed"))) {
                    return errA("10005", "今天已经签到过了");
                }
                long points = num(s.find("tasks", "kind", "sign"), "points");
                r.me.put("signed", today());
                r.me.put("points", num(r.me, "points") + points);
                s.table("points_log").add(entry(r.me, "+" + points, "每日签到"));
                s.log("member " + r.me.get("memberId") + " signed in: +" + points + " points");
                return okA("+" + points);
            }
        });
        s.route("Integral/getBalanceType", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return okA(s.table("recharge_types"));
            }
        });
        s.route("Integral/rechargePay", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                Map<String, Object> type = s.find("recharge_types", "id", r.get("type"));
                String channel = "1".equals(r.get("pay_type")) ? "alipay" : "2".equals(r.get("pay_type")) ? "wxpay" : null;
                if (type == null || channel == null) {
                    return errA("10006", "充值方式不正确");
                }
                String seq = s.nextId("recharges", "seq");
                String id = "R" + seq;
                s.table("recharges").add(map("seq", seq, "order_id", id,
                        "member_id", r.me.get("memberId"), "real_balance", type.get("real_balance"),
                        "present_balance", type.get("present_balance"), "channel", channel, "status", "0"));
                s.log("recharge " + id + " of member " + r.me.get("memberId") + " waits for " + channel);
                String order = "out_trade_no=" + id + "&subject=余额充值&total_amount=" + type.get("real_balance") + ".00";
                // No payment gateway is contacted. The answer is only the Base64 of a plain order
                // string, and the recharge row keeps status "0" unless some other code changes it.
                return okA(Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8)));
            }
        });
        s.route("integral/myIntegralV2", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                // the caller does not say which log it shows, so page 0 holds both logs whole
                if (r.num("p", 0) > 0) {
                    return errA("10021", "暂无数据");
                }
                return okA(map("list", log(s, "points_log", r), "u_list", log(s, "balance_log", r)));
            }
        });
        s.route("V3/Integral/getVoucherList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> v : s.table("vouchers")) {
                    Map<String, Object> item = new LinkedHashMap<>(v);
                    item.put("integral", String.valueOf(num(v, "integral")));
                    item.put("num", String.valueOf(num(v, "num")));
                    boolean open = today().compareTo((String) v.get("start_time")) >= 0
                            && today().compareTo((String) v.get("end_time")) <= 0;
                    item.put("can_get", open && num(v, "num") != 0 ? "1" : "0");
                    list.add(item);
                }
                return okA(map("balance", String.valueOf(num(r.me, "points")), "list", list));
            }
        });
        s.route("Member/getVoucher", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return StubServer.err(r, "10003", "请先登录");
                }
                Map<String, Object> v = s.find("vouchers", "id", r.get("id"));
                if (v == null || num(v, "num") == 0) {
                    return StubServer.err(r, "10007", "优惠券已被抢光");
                }
                long cost = num(v, "integral");
                if (num(r.me, "points") < cost) {
                    return StubServer.err(r, "10008", "积分不足");
                }
                r.me.put("points", num(r.me, "points") - cost);
                if (num(v, "num") > 0) {
                    v.put("num", num(v, "num") - 1);
                }
                s.table("my_vouchers").add(map("id", s.nextId("my_vouchers", "id"), "member_id", r.me.get("memberId"),
                        "voucher_id", v.get("id"), "use_type", v.get("use_type"), "cost", v.get("cost"),
                        "name", v.get("name"), "status", "0", "use_start_time", v.get("use_start_time"),
                        "use_end_time", v.get("use_end_time"), "get_time", now(), "rule", v.get("content"),
                        "money_sum", v.get("money_sum")));
                s.table("points_log").add(entry(r.me, "-" + cost, "兑换" + v.get("name")));
                s.log("member " + r.me.get("memberId") + " got voucher " + v.get("id") + " for " + cost + " points");
                return StubServer.ok(r, "兑换成功，可在我的优惠券中查看");
            }
        });
        s.route("V3/Integral/getMyVoucherList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return r.me == null ? notLoggedIn() : vouchers(s, r, "1".equals(r.get("type")), false);
            }
        });
        s.route("V3/Integral/getVoucherOrderPayCanuse", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return r.me == null ? notLoggedIn() : vouchers(s, r, true, true);
            }
        });
        s.route("V3/Integral/getLevelArr", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> levels = new LinkedHashMap<>();
                for (Map<String, Object> l : s.table("levels")) {
                    levels.put(String.valueOf(l.get("level")), l.get("experience"));
                }
                return okA(map("level_list", levels));
            }
        });
        s.route("V3/task/taskList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return notLoggedIn();
                }
                Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
                for (Map<String, Object> t : s.table("tasks")) {
                    Map<String, Object> g = groups.get(t.get("group"));
                    if (g == null) {
                        g = map("name", t.get("group"), "task_list", new ArrayList<Object>());
                        groups.put(t.get("group"), g);
                    }
                    boolean done = "sign".equals(t.get("kind")) && today().equals(r.me.get("signed"));
                    ((List<Object>) g.get("task_list")).add(map("name", t.get("name"), "status", done ? "1" : "0",
                            "balande", String.valueOf(t.get("points")), "status_msg", done ? "已完成" : ""));
                }
                List<Map<String, Object>> page = Accounts.page(new ArrayList<>(groups.values()), r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
        s.route("Ukluck/luckList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Map<String, Object>> page = Accounts.page(s.table("luck"), r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
    }

    /** Page p of my vouchers: the usable ones (only those for ordering if ordering) or the used and expired ones. */
    private static Map<String, Object> vouchers(StubServer s, StubServer.Req r, boolean usable, boolean ordering) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> v : s.table("my_vouchers")) {
            if (mine(v, r) && valid(v) == usable && (!ordering || "1".equals(v.get("use_type")))) {
                found.add(v);
            }
        }
        List<Map<String, Object>> page = Accounts.page(found, r.num("p", 0));
        // the first page answers an empty list: the screen then shows that there are none
        return page.isEmpty() && r.num("p", 0) > 0 ? errA("10021", "暂无数据") : okA(page);
    }

    private static List<Map<String, Object>> log(StubServer s, String table, StubServer.Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : s.table(table)) {
            if (mine(e, r)) {
                list.add(0, e);
            }
        }
        return list;
    }

    static Map<String, Object> entry(Map<String, Object> me, String amount, String info) {
        return map("member_id", me.get("memberId"), "add_integral", amount, "info", info, "create_time", now());
    }

    private static boolean mine(Map<String, Object> row, StubServer.Req r) {
        return String.valueOf(r.me.get("memberId")).equals(String.valueOf(row.get("member_id")));
    }

    static boolean valid(Map<String, Object> v) {
        return "0".equals(v.get("status")) && today().compareTo((String) v.get("use_end_time")) <= 0;
    }

    static long num(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    static String money(Map<String, Object> member) {
        return Orders.balance(member).toPlainString();
    }

    private static Map<String, Object> notLoggedIn() {
        return errA("10003", "请先登录");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
