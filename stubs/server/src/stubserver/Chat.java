/*
 * Registers the chat routes over the shared "chats" table: the conversation list walks the
 * messages from newest to oldest and keeps the first message met per partner, counting only that
 * partner's unread messages; getMessageList gives pages of 10, newest first, and marks the
 * partner's messages read as it goes; delChat removes every message in either direction between
 * the caller and the partner.
 */
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations between members: table "chats" holds the messages (member_id sends to
 * to_member_id, type 1 text or 2 image URL, read by the recipient or not), newest last. The
 * conversation list keys each row by the other member (member_id, nickname, headerpic, chat_id),
 * as both of its readers take it; reading a conversation marks it read. The older screens get
 * envelope B, their conversation list also the system messages' row.
 */
final class Chat {
    static final int PAGE = 10;

    static void register(final StubServer s) {
        s.route("openim/getChatSystemMsg", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return err(r, "10003", "请先登录");
                }
                Map<Object, Map<String, Object>> talks = new LinkedHashMap<>();
                List<Map<String, Object>> rows = s.table("chats");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = rows.get(i);
                    Object partner = partner(m, r.me);
                    if (partner == null) {
                        continue;
                    }
                    Map<String, Object> talk = talks.get(partner);
                    if (talk == null) {
                        Map<String, Object> him = s.find("members", "memberId", partner);
                        talk = map("member_id", partner, "to_member_id", r.me.get("memberId"),
                                "chat_id", him.get("chat_id"), "nickname", him.get("nickname"),
                                "to_member_nickname", r.me.get("nickname"), "headerpic", him.get("headerpic"),
                                "to_member_headerpic", r.me.get("headerpic"),
                                "content", "2".equals(String.valueOf(m.get("type"))) ? "[图片]" : m.get("content"),
                                "create_time", m.get("create_time"), "unread", 0, "is_store", 0L);
                        talks.put(partner, talk);
                    }
                    if (partner.equals(m.get("member_id")) && !Boolean.TRUE.equals(m.get("read"))) {
                        talk.put("unread", (Integer) talk.get("unread") + 1);
                    }
                }
                for (Map<String, Object> talk : talks.values()) {
                    talk.put("unread", String.valueOf(talk.get("unread")));
                }
                return ok(r, map("member_message", new ArrayList<>(talks.values()),
                        "system_message", r.old ? OldMessages.systemRow(s, r.me) : ""));
            }
        });
        s.route("openim/sendChatIm", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return send(s, r, 1, r.get("content"), "");
            }
        });
        s.route("openim/sendImage", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                byte[] file = r.files.get("file");
                if (file == null || file.length == 0) {
                    return err(r, "10006", "请选择图片");
                }
                String url = s.upload(file, r.fileNames.get("file"));
                return send(s, r, 2, url, url.substring(s.url().length() + 1));
            }
        });
        s.route("openim/getMessageList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> him = s.find("members", "memberId", r.get("to_member_id"));
                if (r.me == null || him == null) {
                    return r.me == null ? err(r, "10003", "请先登录") : err(r, "10005", "用户不存在");
                }
                List<Map<String, Object>> talk = new ArrayList<>();
                List<Map<String, Object>> rows = s.table("chats");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = rows.get(i);
                    if (him.get("memberId").equals(partner(m, r.me))) {
                        if (him.get("memberId").equals(m.get("member_id"))) {
                            m.put("read", true);
                        }
                        Map<String, Object> from = m.get("member_id").equals(r.me.get("memberId")) ? r.me : him;
                        Map<String, Object> to = from == him ? r.me : him;
                        talk.add(map("member_id", m.get("member_id"), "to_member_id", m.get("to_member_id"),
                                "type", m.get("type"), "content", m.get("content"), "create_time", m.get("create_time"),
                                "nickname", from.get("nickname"), "headerpic", from.get("headerpic"),
                                "to_member_nickname", to.get("nickname"), "to_member_headerpic", to.get("headerpic")));
                    }
                }
                int from = Math.max(0, r.num("p", 0)) * PAGE;
                if (from >= talk.size() && !r.old) {
                    return errA("10021", "没有更多消息了");
                }
                return ok(r, map("list", talk.subList(Math.min(from, talk.size()), Math.min(talk.size(), from + PAGE)), "chat_id", him.get("chat_id")));
            }
        });
        s.route("openim/updateUnreadMsg", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return err(r, "10003", "请先登录");
                }
                for (Map<String, Object> m : s.table("chats")) {
                    if (r.get("to_member_id").equals(m.get("member_id")) && r.me.get("memberId").equals(m.get("to_member_id"))) {
                        m.put("read", true);
                    }
                }
                return ok(r, "");
            }
        });
        s.route("openim/delChat", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.me == null) {
                    return err(r, "10003", "请先登录");
                }
                int n = 0;
                for (Iterator<Map<String, Object>> it = s.table("chats").iterator(); it.hasNext(); ) {
                    if (r.get("to_member_id").equals(partner(it.next(), r.me))) {
                        it.remove();
                        n++;
                    }
                }
                s.log("member " + r.me.get("memberId") + " deleted the chat with " + r.get("to_member_id") + " (" + n + " messages)");
                return ok(r, "");
            }
        });
    }

    /** The other member of a message that involves me, or null. */
    private static Object partner(Map<String, Object> m, Map<String, Object> me) {
        Object id = me.get("memberId");
        return id.equals(m.get("member_id")) ? m.get("to_member_id") : id.equals(m.get("to_member_id")) ? m.get("member_id") : null;
    }

    /** The older screens send a text without their token: the sender is then known by member_id. */
    private static Object send(StubServer s, StubServer.Req r, int type, String content, Object answer) {
        Map<String, Object> him = s.find("members", "memberId", r.get("to_member_id"));
        Map<String, Object> me = r.me != null || !r.old ? r.me : s.find("members", "memberId", r.get("member_id"));
        if (me == null || him == null) {
            return me == null ? err(r, "10003", "请先登录") : err(r, "10005", "用户不存在");
        }
        s.table("chats").add(map("id", s.nextId("chats", "id"), "member_id", me.get("memberId"),
                "to_member_id", him.get("memberId"), "type", (long) type, "content", content,
                "create_time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()), "read", false));
        s.log("member " + me.get("memberId") + " wrote to " + him.get("memberId") + ": " + content);
        return ok(r, answer);
    }
}
