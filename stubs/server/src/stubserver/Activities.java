package stubserver;

import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older screens' activities (list, detail, comments, sign-up, publishing), invitations
 * (by type, join, create, share a table) and the shop's official events.
 */
final class Activities {
    private static final Map<String, Object> TYPE_NAMES = map("1", "酒", "2", "派对", "3", "桌游", "4", "咖啡");
    private static final Map<String, Object> PAY_NAMES = map("1", "你买单", "2", "我买单", "3", "AA");

    static void register(final StubServer s) {
        s.route("active/getActivityList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> a : newestFirst(s.table("activities"), "id")) {
                    rows.add(map("id", a.get("id"), "type", a.get("type"), "cost", a.get("cost"),
                            "number", a.get("number"), "member_id", a.get("member_id"), "title", a.get("title"),
                            "info", a.get("info"), "address", a.get("address"), "cover", a.get("cover"),
                            "create_time", a.get("create_time")));
                }
                List<Map<String, Object>> page = Accounts.page(rows, r.num("p", 0));
                return okB(page.isEmpty() ? "暂无数据" : page);
            }
        });
        s.route("active/getActivityInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> a = s.find("activities", "id", r.get("activity_id"));
                if (r.me == null || a == null) {
                    return errB(r.me == null ? "请先登录" : "活动不存在");
                }
                Map<String, Object> owner = s.find("members", "memberId", a.get("member_id"));
                List<Object> joins = new ArrayList<>();
                boolean joined = false;
                for (Map<String, Object> j : s.table("activity_joins")) {
                    if (a.get("id").equals(j.get("activity_id"))) {
                        Map<String, Object> m = s.find("members", "memberId", j.get("member_id"));
                        joins.add(map("headerpic", m.get("headerpic"), "create_time", j.get("create_time"),
                                "member_id", j.get("member_id")));
                        joined |= r.me.get("memberId").equals(j.get("member_id"));
                    }
                }
                List<Map<String, Object>> comments = comments(s, "1", a.get("id"));
                String photo = Members.text(a, "photo");
                String style = Members.text(owner, "userStyleName");
                a.put("views", Long.parseLong(Members.text(a, "views")) + 1);
                return okB(map("id", a.get("id"), "type", a.get("type"), "cost", a.get("cost"),
                        "number", a.get("number"), "member_id", a.get("member_id"), "title", a.get("title"),
                        "info", a.get("info"), "address", a.get("address"), "cover", a.get("cover"),
                        "photo", photo.isEmpty() ? Collections.emptyList() : Arrays.asList(photo.split(",")),
                        "views", String.valueOf(a.get("views")), "share", a.get("share"),
                        "create_time", a.get("create_time"), "time", a.get("time"), "phone", a.get("phone"),
                        "is_contact", a.get("is_contact"), "nickname", owner.get("nickname"),
                        "headerpic", owner.get("headerpic"), "sex", owner.get("sex"),
                        "member_style", style.isEmpty() ? Collections.emptyList() : Arrays.asList(style.split(",")),
                        "member_age", String.valueOf(Accounts.age(owner)), "member_job", Members.text(owner, "userJobsName"),
                        "is_join", joined ? 1 : 0,
                        "comment_count", comments.isEmpty() ? "null" : String.valueOf(comments.size()),
                        "comment", comments, "join", joins,
                        "is_follow", Members.follow(s, r.me.get("memberId"), owner.get("memberId")) == null ? 0 : 1));
            }
        });
        s.route("active/getCommentList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                String type = "2".equals(r.get("type")) ? "2" : "1";
                List<Map<String, Object>> page = Accounts.page(comments(s, type, r.get("activity_id")), r.num("p", 0));
                return page.isEmpty() ? errB("暂无数据") : okB(page);
            }
        });
        s.route("active/addComment", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                if (r.get("content").trim().isEmpty()) {
                    return errB("请输入评论内容");
                }
                Map<String, Object> c = map("comment_id", s.nextId("active_comments", "comment_id"),
                        "type", "2".equals(r.get("type")) ? "2" : "1", "active_id", r.get("active_id"),
                        "member_id", r.me.get("memberId"), "content", r.get("content"),
                        "reply_member_id", r.get("reply_member_id").isEmpty() ? null : r.get("reply_member_id"),
                        "create_time", now());
                s.table("active_comments").add(c);
                s.log(r.me.get("memberId") + " comments on " + r.get("active_id") + ": " + r.get("content"));
                return okB(c.get("comment_id"));
            }
        });
        s.route("active/joinActivity", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> a = s.find("activities", "id", r.get("activity_id"));
                if (r.me == null || a == null) {
                    return errB(r.me == null ? "请先登录" : "活动不存在");
                }
                if (r.get("name").trim().isEmpty() || !r.get("mobile").matches("1\\d{10}")) {
                    return errB("请填写姓名和正确的手机号");
                }
                int count = 0;
                for (Map<String, Object> j : s.table("activity_joins")) {
                    if (a.get("id").equals(j.get("activity_id"))) {
                        if (r.me.get("memberId").equals(j.get("member_id"))) {
                            return errB("您已报名该活动");
                        }
                        count++;
                    }
                }
                if (count >= Integer.parseInt(Members.text(a, "number"))) {
                    return errB("报名人数已满");
                }
                s.table("activity_joins").add(map("activity_id", a.get("id"), "member_id", r.me.get("memberId"),
                        "name", r.get("name"), "mobile", r.get("mobile"), "create_time", now()));
                s.log(r.me.get("memberId") + " joins activity " + a.get("id"));
                return okB("报名成功");
            }
        });
        s.route("public/uploadImage", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                byte[] file = r.files.get("headerpic");
                if (r.me == null || file == null || file.length == 0) {
                    return errB("上传失败");
                }
                return okB(s.upload(file, r.fileNames.get("headerpic")));
            }
        });
        s.route("active/addActivity", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                for (String key : new String[] {"title", "number", "time", "address", "cost", "info"}) {
                    if (r.get(key).trim().isEmpty()) {
                        return errB("请填写完整的活动信息");
                    }
                }
                if (r.num("number", 0) <= 0) {
                    return errB("请输入邀请人数");
                }
                String id = s.nextId("activities", "id");
                s.table("activities").add(map("id", id, "type", "1", "cost", r.get("cost"), "number", r.get("number"),
                        "member_id", r.me.get("memberId"), "title", r.get("title"), "info", r.get("info"),
                        "address", r.get("address"), "cover", r.get("cover"), "photo", r.get("photo"),
                        "views", 0L, "share", "0", "create_time", now(), "time", r.get("time"),
                        "phone", r.get("phone").isEmpty() ? r.me.get("mobile") : r.get("phone"),
                        "is_contact", r.get("is_contact").isEmpty() ? "1" : r.get("is_contact")));
                s.log(r.me.get("memberId") + " publishes activity " + id + " " + r.get("title"));
                return okB("发布成功");
            }
        });
        s.route("Active/index", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    Map<String, Object> err = errB("请先登录");
                    err.put("pageCount", 0);
                    return err;
                }
                Object me = r.me.get("memberId");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> i : newestFirst(s.table("invites"), "activeId")) {
                    boolean mine = me.equals(i.get("memberId")) || me.equals(i.get("himid"));
                    if ((r.get("type").isEmpty() || r.get("type").equals(i.get("activeType")))
                            && ("2".equals(i.get("type")) || mine)) {
                        rows.add(invite(s, i, me));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(rows, r.num("p", 0));
                Map<String, Object> answer = map("pageCount", People.pageCount(rows));
                answer.putAll(okB(page.isEmpty() ? "暂无数据" : page));
                return answer;
            }
        });
        s.route("active/activeInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> i = s.find("invites", "activeId", r.get("activeid"));
                if (r.me == null || i == null) {
                    return errB(r.me == null ? "请先登录" : "邀约不存在");
                }
                Map<String, Object> data = invite(s, i, r.me.get("memberId"));
                Map<String, Object> store = s.find("stores", "id", i.get("storeid"));
                List<Object> partakes = new ArrayList<>();
                for (Object id : partakers(s, i)) {
                    Map<String, Object> m = s.find("members", "memberId", id);
                    partakes.add(map("partakeid", id, "nickname", m.get("nickname"), "headerpic", m.get("headerpic"),
                            "sex", m.get("sex"), "sexName", "1".equals(m.get("sex")) ? "男" : "女",
                            "age", String.valueOf(Accounts.age(m)), "constellation", Members.constellation(m),
                            "userJobsName", Members.text(m, "userJobsName"), "userStatusName", Members.text(m, "userStatusName"),
                            "userStyleName", Members.text(m, "userStyleName")));
                }
                List<Map<String, Object>> comments = comments(s, "1", i.get("activeId"));
                data.put("is_follow", Members.follow(s, r.me.get("memberId"), i.get("memberId")) == null ? "0" : "1");
                data.put("id", i.get("memberId"));
                data.put("content", i.get("content"));
                data.put("storeName", store == null ? "" : store.get("title"));
                data.put("storeAddress", store == null ? Members.text(i, "address") : store.get("address"));
                data.put("comment", comments.isEmpty() ? "" : comments);
                data.put("partakeList", partakes);
                return okB(data);
            }
        });
        s.route("Active/enterForAcitve", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> i = s.find("invites", "activeId", r.get("activeId"));
                if (r.me == null || i == null) {
                    return errB(r.me == null ? "请先登录" : "邀约不存在");
                }
                List<Object> partakers = partakers(s, i);
                if (partakers.contains(r.me.get("memberId"))) {
                    return errB("您已参加该邀约");
                }
                if (partakers.size() >= Integer.parseInt(Members.text(i, "number"))) {
                    return errB("参加人数已满");
                }
                s.table("invite_partakes").add(map("activeId", i.get("activeId"), "memberId", r.me.get("memberId"),
                        "create_time", System.currentTimeMillis() / 1000));
                s.log(r.me.get("memberId") + " joins invitation " + i.get("activeId"));
                return okB("参加成功");
            }
        });
        s.route("Active/createActive", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                if (!TYPE_NAMES.containsKey(r.get("activetype")) || !PAY_NAMES.containsKey(r.get("paytype"))
                        || r.num("number", 0) < 2) {
                    return errB("请填写完整的邀约信息");
                }
                Date when;
                try {
                    when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(r.get("activetime"));
                } catch (ParseException e) {
                    return errB("请输入时间");
                }
                boolean toMember = "1".equals(r.get("type"));
                if (toMember && s.find("members", "memberId", r.get("himid")) == null) {
                    return errB("邀请的用户不存在");
                }
                String id = s.nextId("invites", "activeId");
                s.table("invites").add(map("activeId", id, "memberId", r.me.get("memberId"),
                        "activeType", r.get("activetype"), "payType", r.get("paytype"), "number", r.get("number"),
                        "activeTime", when.getTime() / 1000, "createTime", System.currentTimeMillis() / 1000,
                        "storeid", r.get("storeid"), "address", r.get("active_address"), "content", r.get("content"),
                        "type", toMember ? "1" : "2", "himid", toMember ? r.get("himid") : null));
                s.log(r.me.get("memberId") + " invites " + (toMember ? r.get("himid") : "everyone") + ": " + id);
                return okB("发布成功");
            }
        });
        s.route("Active/createTable", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                if (s.find("members", "memberId", r.get("himid")) == null || r.get("himid").equals(r.me.get("memberId"))) {
                    return errB("拼桌的用户不存在");
                }
                if (r.get("number").trim().isEmpty() || !PAY_NAMES.containsKey(r.get("paytype"))) {
                    return errB("请填写桌号并选择谁买单");
                }
                s.table("tables").add(map("id", s.nextId("tables", "id"), "member_id", r.me.get("memberId"),
                        "himid", r.get("himid"), "number", r.get("number"), "paytype", r.get("paytype"),
                        "content", r.get("content"), "create_time", System.currentTimeMillis() / 1000));
                s.log(r.me.get("memberId") + " shares table " + r.get("number") + " with " + r.get("himid"));
                return okB("发布成功");
            }
        });
        s.route("Active/getOfficeActive", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return map("status", "0", "data", map("ErrMsg", "请先登录"));
                }
                List<Object> events = new ArrayList<>();
                for (Map<String, Object> e : s.table("office_actives")) {
                    List<Map<String, Object>> signs = signUps(s, e.get("acid"));
                    boolean signed = false;
                    for (Map<String, Object> sign : signs) {
                        signed |= r.me.get("memberId").equals(sign.get("member_id"));
                    }
                    events.add(map("acid", e.get("acid"), "title", e.get("title"), "ac_banner", e.get("ac_banner"),
                            "ac_url", e.get("ac_url"), "create_time", e.get("create_time"),
                            "isSign", signed ? "1" : "0", "totalMember", String.valueOf(signs.size())));
                }
                return map("status", "1", "data", events);
            }
        });
        s.route("Active/SignUpActive", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> e = s.find("office_actives", "acid", r.get("acid"));
                if (r.me == null || e == null) {
                    return map("status", "0", "data", map("ErrMsg", r.me == null ? "请先登录" : "活动不存在"));
                }
                for (Map<String, Object> sign : signUps(s, e.get("acid"))) {
                    if (r.me.get("memberId").equals(sign.get("member_id"))) {
                        return map("status", "4", "data", map("ErrMsg", "您已经参加过该活动"));
                    }
                }
                s.table("office_signups").add(map("acid", e.get("acid"), "member_id", r.me.get("memberId"),
                        "truename", r.get("truename"), "age", r.get("age"), "userjobs", r.get("userjobs"),
                        "mobile", r.get("mobile"), "sex", r.get("sex")));
                s.log(r.me.get("memberId") + " signs up for official event " + e.get("acid"));
                return map("status", "1", "data", "报名成功");
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String id) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Long.parseLong(Members.text(b, id)), Long.parseLong(Members.text(a, id)));
            }
        });
        return sorted;
    }

    /** The comments on an activity or invitation (type "1") or a film (type "2"), oldest first. */
    static List<Map<String, Object>> comments(StubServer s, String type, Object activeId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : s.table("active_comments")) {
            if (type.equals(c.get("type")) && String.valueOf(activeId).equals(c.get("active_id"))) {
                Map<String, Object> m = s.find("members", "memberId", c.get("member_id"));
                Map<String, Object> to = s.find("members", "memberId", c.get("reply_member_id"));
                rows.add(map("comment_id", c.get("comment_id"), "member_id", c.get("member_id"),
                        "content", c.get("content"), "reply_member_id", c.get("reply_member_id"),
                        "create_time", c.get("create_time"), "headerpic", m.get("headerpic"),
                        "nickname", m.get("nickname"), "sex", m.get("sex"),
                        "reply_member_nickname", to == null ? null : to.get("nickname"),
                        "reply_member_sex", to == null ? null : to.get("sex")));
            }
        }
        return rows;
    }

    /** The members in an invitation: its publisher first, then those who joined. */
    private static List<Object> partakers(StubServer s, Map<String, Object> invite) {
        List<Object> ids = new ArrayList<>();
        ids.add(invite.get("memberId"));
        for (Map<String, Object> p : s.table("invite_partakes")) {
            if (invite.get("activeId").equals(p.get("activeId"))) {
                ids.add(p.get("memberId"));
            }
        }
        return ids;
    }

    private static Map<String, Object> invite(StubServer s, Map<String, Object> i, Object me) {
        Map<String, Object> publisher = s.find("members", "memberId", i.get("memberId"));
        List<Object> partakers = partakers(s, i);
        return map("id", i.get("activeId"), "number", i.get("number"), "activeId", i.get("activeId"),
                "memberId", i.get("memberId"), "activeTime", String.valueOf(i.get("activeTime")),
                "activeType", i.get("activeType"), "payType", i.get("payType"),
                "createTime", String.valueOf(i.get("createTime")), "activeTypeName", TYPE_NAMES.get(i.get("activeType")),
                "payTypeName", PAY_NAMES.get(i.get("payType")), "publisher", publisher.get("nickname"),
                "partakeCount", String.valueOf(partakers.size()), "partakeStatus", partakers.contains(me) ? "1" : "0");
    }

    private static List<Map<String, Object>> signUps(StubServer s, Object acid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> sign : s.table("office_signups")) {
            if (acid.equals(sign.get("acid"))) {
                rows.add(sign);
            }
        }
        return rows;
    }
}
