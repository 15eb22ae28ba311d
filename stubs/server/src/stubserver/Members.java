package stubserver;

import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;
import static stubserver.StubServer.okB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** A member's page: follow, block, complaint, visited stores. */
final class Members {
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] SIGN_STARTS = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};

    static void register(final StubServer s) {
        s.route("public/getCityLists", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.old) {
                    return okB(s.table("regions").isEmpty() ? "暂无数据" : s.table("regions"));
                }
                List<Map<String, Object>> page = Accounts.page(s.table("regions"), r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
        s.route("member/getMemberInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("members", "memberId", r.get("to_member_id"));
                if (m == null || r.old && r.me == null) {
                    return StubServer.err(r, "10010", "用户不存在");
                }
                if (r.old) {
                    return okB(People.profile(s, r.me, m));
                }
                String id = String.valueOf(m.get("memberId"));
                int visits = 0;
                for (Map<String, Object> v : s.table("visits")) {
                    if (id.equals(v.get("member_id"))) {
                        visits += Integer.parseInt(String.valueOf(v.get("num")));
                    }
                }
                String pic = text(m, "headerpic");
                List<Object> headers = new ArrayList<>();
                if (!pic.isEmpty()) {
                    headers.add(map("headId", id, "img", pic, "isCheck", 1));
                }
                // the page writes its own host before avatar, so it is answered relative to this server
                String avatar = pic.startsWith(s.url() + "/") ? pic.substring(s.url().length() + 1) : pic;
                return okA(map("himId", id, "nickname", m.get("nickname"), "avatar", avatar,
                        "chat_id", m.get("chat_id"), "signnature", text(m, "signnature"),
                        "constellation", constellation(m), "cityName", m.get("cityName"),
                        "userJobsName", text(m, "userJobsName"), "age", String.valueOf(Accounts.age(m)),
                        "in_store_num", String.valueOf(visits),
                        "isFollow", r.me != null && follow(s, r.me.get("memberId"), id) != null ? "1" : "0",
                        "headerList", headers));
            }
        });
        s.route("Member/newFollow", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> him = s.find("members", "memberId", r.get("himId"));
                if (r.me == null || him == null || him == r.me) {
                    return StubServer.err(r, "10011", "无法关注该用户");
                }
                if (follow(s, r.me.get("memberId"), him.get("memberId")) == null) {
                    s.table("follows").add(map("id", s.nextId("follows", "id"),
                            "member_id", r.me.get("memberId"), "him_id", him.get("memberId")));
                    s.log(r.me.get("memberId") + " follows " + him.get("memberId"));
                }
                return r.old ? okB(map("result", "关注成功")) : okA("关注成功");
            }
        });
        s.route("Member/userList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return StubServer.err(r, "10003", "请先登录");
                }
                if (r.old) {
                    return People.userList(s, r);
                }
                boolean fans = "1".equals(r.get("type"));
                String side = fans ? "him_id" : "member_id";
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> f : s.table("follows")) {
                    if (String.valueOf(r.me.get("memberId")).equals(f.get(side))) {
                        rows.add(person(s, f.get("id"), f.get(fans ? "member_id" : "him_id")));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(rows, r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
        s.route("Member/memberDefriend", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> him = s.find("members", "memberId", r.get("defriend_id"));
                if (r.me == null || him == null || him == r.me) {
                    return errA("10012", "操作失败");
                }
                Map<String, Object> row = null;
                for (Map<String, Object> b : s.table("blocks")) {
                    if (r.me.get("memberId").equals(b.get("member_id")) && him.get("memberId").equals(b.get("him_id"))) {
                        row = b;
                    }
                }
                if ("1".equals(r.get("type"))) {
                    if (row == null) {
                        s.table("blocks").add(map("member_id", r.me.get("memberId"), "him_id", him.get("memberId")));
                        s.log(r.me.get("memberId") + " blocks " + him.get("memberId"));
                    }
                    return okA("已加入黑名单");
                }
                s.table("blocks").remove(row);
                return okA("已移出黑名单");
            }
        });
        s.route("Member/defriendList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errA("10003", "请先登录");
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> b : s.table("blocks")) {
                    if (r.me.get("memberId").equals(b.get("member_id"))) {
                        rows.add(person(s, b.get("him_id"), b.get("him_id")));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(rows, r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
        s.route("Member/storePositionNum", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Map<String, Object>> stores = new ArrayList<>();
                for (Map<String, Object> v : s.table("visits")) {
                    Map<String, Object> store = s.find("stores", "id", v.get("store_id"));
                    if (r.get("like_member_id").equals(v.get("member_id")) && store != null) {
                        stores.add(map("position", store.get("position"), "num", v.get("num"),
                                "title", store.get("title"), "address", store.get("address"), "logo", store.get("logo")));
                    }
                }
                return stores.isEmpty() ? errA("10021", "暂无到店记录") : okA(stores);
            }
        });
    }

    static String text(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, Object> follow(StubServer s, Object memberId, Object himId) {
        for (Map<String, Object> f : s.table("follows")) {
            if (memberId.equals(f.get("member_id")) && himId.equals(f.get("him_id"))) {
                return f;
            }
        }
        return null;
    }

    /** A row of the follow lists and the blacklist. */
    static Map<String, Object> person(StubServer s, Object id, Object memberId) {
        Map<String, Object> m = s.find("members", "memberId", memberId);
        return map("id", id, "himId", memberId, "headerpic", m.get("headerpic"),
                "nickname", m.get("nickname"), "sex", m.get("sex"));
    }

    static String constellation(Map<String, Object> m) {
        String birthday = text(m, "birthday");
        if (!birthday.matches("-?\\d+")) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(Long.parseLong(birthday) * 1000L);
        int day = (born.get(Calendar.MONTH) + 1) * 100 + born.get(Calendar.DAY_OF_MONTH);
        int sign = SIGNS.length - 1;
        for (int k = 0; k < SIGN_STARTS.length; k++) {
            if (day >= SIGN_STARTS[k]) {
                sign = k;
            }
        }
        return SIGNS[sign];
    }
}
