package stubserver;

import static stubserver.Members.text;
import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older screens' invitation messages and system messages. Table "messages": one
 * row per invitation, message_type "1" (an invitation: active_type "1" wine, "2" party, "3" game,
 * "4" coffee, number, active_time, pay_type, store_id, active_id) or "2" (share-a-table:
 * table_number of the sender, agree_number given by the receiver on accepting), from_member_id
 * sends it to to_member_id, status "1" waiting, "2" accepted, "3" refused, content, create_time
 * (unix s); a member who deletes one no longer sees it (deleted_by). Table "system_messages": to
 * member_id, from_member_id 0, title, content, create_time, read.
 */
final class OldMessages {
    static final int PAGE = 10;
    private static final String[] STATUS = {"未读", "等待对方接受", "已接受", "已拒绝", "删除"};
    private static final String[] ACTIVE_TYPES = {"", "酒", "派对", "游戏", "咖啡"};
    private static final String[] PAY_TYPES = {"", "你买单", "我买单", "AA制"};

    static void register(final StubServer s) {
        s.route("Message/index", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                String side = "1".equals(r.get("type")) ? "from_member_id" : "to_member_id";
                List<Map<String, Object>> found = new ArrayList<>();
                List<Map<String, Object>> rows = s.table("messages");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = rows.get(i);
                    if (r.me.get("memberId").equals(m.get(side)) && !hidden(m, r.me)) {
                        Map<String, Object> from = s.find("members", "memberId", m.get("from_member_id"));
                        found.add(map("message_id", m.get("message_id"), "message_info_id", text(m, "active_id"),
                                "message_type", m.get("message_type"),
                                "messageTitle", "1".equals(m.get("message_type")) ? "一起" + pick(ACTIVE_TYPES, m.get("active_type")) : "拼桌",
                                "status", m.get("status"), "messageStatusName", pick(STATUS, m.get("status")),
                                "create_time", m.get("create_time"),
                                "toNickname", s.find("members", "memberId", m.get("to_member_id")).get("nickname"),
                                "headerpic", text(from, "headerpic"), "memberid", from.get("memberId"),
                                "nickname", from.get("nickname")));
                    }
                }
                int first = Math.min(found.size(), Math.max(0, r.num("page", 0)) * PAGE);
                return map("status", 1, "data", map("totalPage", (found.size() + PAGE - 1) / PAGE,
                        "data", found.subList(first, Math.min(found.size(), first + PAGE))));
            }
        });
        s.route("Message/messageInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("messages", "message_id", r.get("messageId"));
                if (r.me == null || m == null || partner(m, r.me) == null) {
                    return errB("消息不存在");
                }
                Map<String, Object> from = s.find("members", "memberId", m.get("from_member_id"));
                Map<String, Object> him = s.find("members", "memberId", partner(m, r.me));
                Object status = m.get("status");
                String partake = "2".equals(status) ? "1" : "3".equals(status) ? "2" : "0";
                String follows = Members.follow(s, r.me.get("memberId"), from.get("memberId")) != null ? "1" : "0";
                Map<String, Object> chat = map("from_chat_id", r.me.get("chat_id"), "to_chat_id", him.get("chat_id"),
                        "to_chat_avatar", text(him, "headerpic"));
                String sex = "1".equals(from.get("sex")) ? "男" : "女";
                Map<String, Object> store = s.find("stores", "id", m.get("store_id"));
                store = store == null ? map() : store;
                if ("1".equals(m.get("message_type"))) {
                    return okB(map("memberid", from.get("memberId"), "number", text(m, "number"), "content", text(m, "content"),
                            "activeTypeName", pick(ACTIVE_TYPES, m.get("active_type")),
                            "payTypeName", pick(PAY_TYPES, m.get("pay_type")),
                            "isMe", r.me.get("memberId").equals(m.get("to_member_id")) ? "1" : "0", "isFollow", follows,
                            "partakeCount", "2".equals(status) ? "1" : "0", "storeName", text(store, "title"), "storeAddress", text(store, "address"),
                            "activeId", text(m, "active_id"), "activeTime", text(m, "active_time"), "createTime", m.get("create_time"),
                            "messageId", m.get("message_id"), "partakeStatus", partake, "messageStatusName", pick(STATUS, status),
                            "publisher", from.get("nickname"), "publisherid", from.get("memberId"),
                            "publisherHeaderpic", text(from, "headerpic"), "publisherAge", String.valueOf(Accounts.age(from)),
                            "publisherSexName", sex, "publisherUserJobsName", text(from, "userJobsName"),
                            "publisherUserStatusName", text(from, "userStatusName"),
                            "publisherUserStyleName", text(from, "userStyleName"), "chat", chat, "partakeList", new ArrayList<>()));
                }
                return okB(map("agreenumber", text(m, "agree_number"), "memberid", from.get("memberId"),
                        "tablenumber", text(m, "table_number"), "content", text(m, "content"), "createtime", m.get("create_time"),
                        "nickName", from.get("nickname"), "headerPic", text(from, "headerpic"), "sex", from.get("sex"),
                        "age", Accounts.age(from), "userJobsName", text(from, "userJobsName"),
                        "userStatusName", text(from, "userStatusName"), "userStyleName", text(from, "userStyleName"),
                        "isFollow", follows, "messageId", m.get("message_id"), "partakeStatus", partake,
                        "payTypeName", pick(PAY_TYPES, m.get("pay_type")),
                        "isMe", r.me.get("memberId").equals(m.get("from_member_id")) ? "1" : "0", "chat", chat, "partakeList", new ArrayList<>()));
            }
        });
        s.route("Message/messageUpdate", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("messages", "message_id", r.get("messageId"));
                String type = r.get("type");
                if (r.me == null || m == null || partner(m, r.me) == null) {
                    return errB("消息不存在");
                }
                if ("4".equals(type)) {
                    List<Object> by = new ArrayList<>();
                    if (m.get("deleted_by") instanceof List) {
                        by.addAll((List<?>) m.get("deleted_by"));
                    }
                    by.add(r.me.get("memberId"));
                    m.put("deleted_by", by);
                    return okB("删除成功");
                }
                if (!"2".equals(type) && !"3".equals(type) || !r.me.get("memberId").equals(m.get("to_member_id"))) {
                    return errB("无法处理该邀约");
                }
                if (!"1".equals(m.get("status")) && !"0".equals(m.get("status"))) {
                    return errB("该邀约已处理");
                }
                if ("2".equals(m.get("message_type")) && "2".equals(type)) {
                    if (r.get("tableNumber").trim().isEmpty()) {
                        return errB("请填写您的桌号");
                    }
                    m.put("agree_number", r.get("tableNumber").trim());
                }
                m.put("status", type);
                s.log("member " + r.me.get("memberId") + " set message " + m.get("message_id") + " to " + pick(STATUS, type));
                return okB(map("result", "状态更新成功"));
            }
        });
        s.route("openim/getSystemMsgList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return errB("请先登录");
                }
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> m : s.table("system_messages")) {
                    if (r.me.get("memberId").equals(m.get("member_id"))) {
                        m.put("read", true);
                        mine.add(map("from_member_id", m.get("from_member_id"), "headerpic", "", "create_time", m.get("create_time"),
                                "title", m.get("title"), "nickname", "", "content", m.get("content")));
                    }
                }
                return okB(Accounts.page(mine, r.num("p", 0)));
            }
        });
    }

    /** The latest system message to me as a conversation row with its unread count, or "" when none. */
    static Object systemRow(StubServer s, Map<String, Object> me) {
        Map<String, Object> last = null;
        int unread = 0;
        for (Map<String, Object> m : s.table("system_messages")) {
            if (me.get("memberId").equals(m.get("member_id"))) {
                last = m;
                unread += Boolean.TRUE.equals(m.get("read")) ? 0 : 1;
            }
        }
        return last == null ? "" : map("content", last.get("content"), "nickname", "", "headerpic", "",
                "create_time", last.get("create_time"), "unread", String.valueOf(unread), "member_id", "0", "is_store", 0,
                "chat_id", "0", "to_member_headerpic", "");
    }

    private static boolean hidden(Map<String, Object> m, Map<String, Object> me) {
        return m.get("deleted_by") instanceof List && ((List<?>) m.get("deleted_by")).contains(me.get("memberId"));
    }

    private static Object partner(Map<String, Object> m, Map<String, Object> me) {
        Object id = me.get("memberId");
        return id.equals(m.get("from_member_id")) ? m.get("to_member_id") : id.equals(m.get("to_member_id")) ? m.get("from_member_id") : null;
    }

    private static String pick(String[] names, Object index) {
        try {
            return names[Integer.parseInt(String.valueOf(index))];
        } catch (RuntimeException e) {
            return "";
        }
    }
}
