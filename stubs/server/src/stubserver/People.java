/*
 * Serves the older screens' member, photo, tag and note routes in envelope B from the same
 * in-memory tables, mostly through Orders.Own handlers. card builds the member row (visits, likes,
 * tag names, in-store flag) that search, square, userList and profile reuse, and page slices a
 * list through Accounts.page and adds pageCount. Likes, photos and comments are plain rows linked
 * by memberId and noteId, found by linear scans of their tables.
 */
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The older screens' people and notes: the square, search and hot members, likes of
 * members, profiles with up to six photos (table "photos", one of them the main one, which is the
 * member's headerpic), tags (members' "userstatus"/"userstyle" hold dicValues of table "tags"),
 * regions and jobs pickers, notification settings ("mStatus"/"vStatus" on the member), and the
 * notes feed with likes and comments. Who is in a store now is table "in_store". Envelope B; the
 * answers of the paths shared with the current app are built here for their older callers.
 */
final class People {
    static final int MAX_PHOTOS = 6;

    static void register(final StubServer s) {
        s.route("member/searchMember", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> m : s.table("members")) {
                    if (m != me && Members.text(m, "nickname").contains(r.get("content"))
                            && (r.get("sex").isEmpty() || r.get("sex").equals(m.get("sex")))) {
                        found.add(card(s, me, m));
                    }
                }
                return page(found, r.num("p", 0));
            }
        });
        s.route("member/getHotMember", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> hot = new ArrayList<>();
                for (Map<String, Object> m : s.table("members")) {
                    if (likes(s, m.get("memberId")) > 0) {
                        hot.add(m);
                    }
                }
                Collections.sort(hot, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return likes(s, b.get("memberId")) - likes(s, a.get("memberId"));
                    }
                });
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> m : hot.subList(0, Math.min(hot.size(), 6))) {
                    rows.add(map("id", m.get("memberId"), "nickname", m.get("nickname")));
                }
                return rows.isEmpty() ? errB("暂无数据") : okB(rows);
            }
        });
        s.route("member/likeMemberAvatar", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> him = s.find("members", "memberId", r.get("like_member_id"));
                if (him == null || !r.get("status").matches("[01]")) {
                    return errB("操作失败");
                }
                Map<String, Object> like = like(s, me.get("memberId"), him.get("memberId"));
                if ("1".equals(r.get("status")) && like == null) {
                    s.table("member_likes").add(map("member_id", me.get("memberId"), "like_member_id", him.get("memberId")));
                    s.log(me.get("memberId") + " likes " + him.get("memberId"));
                } else if ("0".equals(r.get("status"))) {
                    s.table("member_likes").remove(like);
                }
                return okB("操作成功");
            }
        });
        s.route("Member/changeFace", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                byte[] pic = r.files.get("headerpic");
                if (pic == null || pic.length == 0) {
                    return errB("请选择照片");
                }
                if (photos(s, me).size() >= MAX_PHOTOS) {
                    return errB("最多上传6张照片");
                }
                String url = s.upload(pic, "face" + me.get("memberId") + "_" + r.fileNames.get("headerpic"));
                Map<String, Object> photo = map("headId", s.nextId("photos", "headId"), "member_id", me.get("memberId"),
                        "img", url, "isCheck", "0");
                s.table("photos").add(photo);
                return okB(map("headId", photo.get("headId"), "headerpic", url));
            }
        });
        s.route("Member/updateHeaderPic", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> main = ownPhoto(s, me, r.get("headId"));
                if (main == null) {
                    return errB("照片不存在");
                }
                for (Map<String, Object> p : photos(s, me)) {
                    p.put("isCheck", p == main ? "1" : "0");
                }
                me.put("headerpic", main.get("img"));
                s.log(me.get("memberId") + " main photo " + main.get("headId"));
                return okB("更新成功");
            }
        });
        s.route("Member/delHead", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> photo = ownPhoto(s, me, r.get("headId"));
                if (photo == null || "1".equals(photo.get("isCheck"))) {
                    return errB("不能删除该照片");
                }
                s.table("photos").remove(photo);
                return okB("删除成功");
            }
        });
        s.route("Member/tagIndex", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okB(map("userStatusArry", tags(s, "status", me.get("userstatus")),
                        "userStyleArry", tags(s, "style", me.get("userstyle"))));
            }
        });
        s.route("Member/styleList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okB(tags(s, "style", me.get("userstyle")));
            }
        });
        s.route("Member/changeMessage", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                me.put("mStatus", r.get("mStatus"));
                me.put("vStatus", r.get("vStatus"));
                return okB("设置成功");
            }
        });
        s.route("Member/changeTag", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (!known(s, "status", r.get("userStatus")) || !known(s, "style", r.get("userStyle"))) {
                    return errB("标签有误");
                }
                me.put("userstatus", r.get("userStatus"));
                me.put("userstyle", r.get("userStyle"));
                return okB("保存成功");
            }
        });
        s.route("Member/regionList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> region : s.table("regions")) {
                    rows.add(map("ischeck", region.get("region_id").equals(me.get("city")) ? 1 : 0,
                            "regionId", region.get("region_id"), "regionNameEn", "", "regionName", region.get("region_name")));
                }
                return okB(rows);
            }
        });
        s.route("Note/index", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> notes = s.table("notes");
                for (int i = notes.size() - 1; i >= 0; i--) {
                    Map<String, Object> n = notes.get(i);
                    Map<String, Object> m = s.find("members", "memberId", n.get("member_id"));
                    rows.add(map("noteId", n.get("noteId"), "content", n.get("content"), "createTime", n.get("createTime"),
                            "likeCount", String.valueOf(count(s, "note_likes", n)),
                            "commentCount", String.valueOf(count(s, "note_comments", n)),
                            "memberId", m.get("memberId"), "sex", m.get("sex"), "nickName", m.get("nickname"),
                            "headerPic", pic(m), "photoList", pics(n)));
                }
                Map<String, Object> answer = okB(Accounts.page(rows, r.num("p", 0)));
                if (((List<?>) answer.get("data")).isEmpty()) {
                    answer.put("data", "暂无数据");
                }
                answer.put("pageCount", pageCount(rows));
                return answer;
            }
        });
        s.route("Note/noteInfo", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> n = s.find("notes", "noteId", r.get("noteId"));
                if (n == null) {
                    return errB("动态不存在");
                }
                Map<String, Object> m = s.find("members", "memberId", n.get("member_id"));
                List<Object> comments = new ArrayList<>();
                boolean commented = false;
                for (Map<String, Object> c : s.table("note_comments")) {
                    if (n.get("noteId").equals(c.get("note_id"))) {
                        Map<String, Object> who = s.find("members", "memberId", c.get("member_id"));
                        comments.add(0, map("content", c.get("content"), "createtime", c.get("createtime"),
                                "nickName", who.get("nickname"), "memberid", who.get("memberId"), "headerPic", pic(who)));
                        commented |= who == me;
                    }
                }
                List<?> photos = (List<?>) n.get("photos");
                Map<String, Object> card = card(s, me, m);
                return okB(map("id", n.get("noteId"), "createtime", n.get("createTime"), "content", n.get("content"),
                        "notePhoto", photos.isEmpty() ? "" : photos.get(0), "isComment", commented ? "1" : "0",
                        "isFollow", Members.follow(s, me.get("memberId"), m.get("memberId")) == null ? "0" : "1",
                        "isLike", noteLike(s, me, n) == null ? "0" : "1", "isStore", inStore(s, me.get("memberId")),
                        "commentList", comments, "memberid", m.get("memberId"),
                        "publisherInfo", map("nickname", card.get("nickname"), "headerpic", card.get("headerpic"),
                                "sex", card.get("sex"), "status", "1", "sexName", card.get("sexName"),
                                "age", card.get("age"), "constellation", card.get("constellation"),
                                "isStore", card.get("isStore"), "userJobsName", card.get("userJobsName"),
                                "userStatusName", card.get("userStatusName"), "userStyleName", card.get("userStyleName"))));
            }
        });
        s.route("Note/noteLike", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> n = s.find("notes", "noteId", r.get("noteId"));
                if (n == null || me.get("memberId").equals(n.get("member_id"))) {
                    return errB("不能点赞");
                }
                if (noteLike(s, me, n) != null) {
                    return okB(map("result", "已经赞过了"));
                }
                s.table("note_likes").add(map("note_id", n.get("noteId"), "member_id", me.get("memberId")));
                return okB(map("result", "点赞成功"));
            }
        });
        s.route("Note/noteComment", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> n = s.find("notes", "noteId", r.get("noteId"));
                if (n == null || r.get("content").trim().isEmpty()) {
                    return errB("评论内容不能为空");
                }
                s.table("note_comments").add(map("note_id", n.get("noteId"), "member_id", me.get("memberId"),
                        "content", r.get("content").trim(), "createtime", String.valueOf(System.currentTimeMillis() / 1000)));
                return okB("评论成功");
            }
        });
        s.route("Note/addNote", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<String> photos = new ArrayList<>();
                for (String url : r.get("photo").split(",")) {
                    if (!url.trim().isEmpty()) {
                        photos.add(url.trim());
                    }
                }
                if (r.get("content").trim().isEmpty() && photos.isEmpty()) {
                    return errB("请输入内容");
                }
                String id = s.nextId("notes", "noteId");
                s.table("notes").add(map("noteId", id, "member_id", me.get("memberId"), "content", r.get("content").trim(),
                        "createTime", String.valueOf(System.currentTimeMillis() / 1000), "photos", photos));
                s.log(me.get("memberId") + " writes note " + id);
                return okB("发布成功");
            }
        });
    }

    /** Page p of rows in envelope B, with pageCount; an empty page is the error "暂无数据". */
    static Map<String, Object> page(List<Map<String, Object>> rows, int p) {
        List<Map<String, Object>> page = Accounts.page(rows, p);
        Map<String, Object> answer = page.isEmpty() ? errB("暂无数据") : okB(page);
        answer.put("pageCount", pageCount(rows));
        return answer;
    }

    static int pageCount(List<?> rows) {
        return (rows.size() + Accounts.PAGE - 1) / Accounts.PAGE;
    }

    /** Member/index for the older screens: type "0" everyone, "1" those in my store; s: sex, "0" all. */
    static Object square(StubServer s, StubServer.Req r) {
        if (r.me == null) {
            return errB("请先登录");
        }
        Map<String, Object> here = s.find("in_store", "member_id", r.me.get("memberId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : s.table("members")) {
            Map<String, Object> there = s.find("in_store", "member_id", m.get("memberId"));
            if ((r.num("s", 0) == 0 || r.get("s").equals(m.get("sex")))
                    && (!"1".equals(r.get("type")) || here != null && there != null && here.get("store_id").equals(there.get("store_id")))) {
                found.add(card(s, r.me, m));
            }
        }
        Map<String, Object> answer = page(found, r.num("p", 0));
        answer.put("meIsStore", here == null ? "0" : "1");
        return answer;
    }

    /** Member/userList for the older screens: type 1 fans, 2 following, 3 friends (both ways). */
    static Object userList(StubServer s, StubServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Object id = r.me.get("memberId");
        for (Map<String, Object> m : s.table("members")) {
            boolean fan = Members.follow(s, m.get("memberId"), id) != null;
            boolean following = Members.follow(s, id, m.get("memberId")) != null;
            if ("1".equals(r.get("type")) ? fan : "3".equals(r.get("type")) ? fan && following : following) {
                rows.add(card(s, r.me, m));
            }
        }
        return page(rows, r.num("p", 0));
    }

    /** Member/jobsList for the older screens: every job, mine checked. */
    static Object jobs(StubServer s, StubServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> job : s.table("jobs")) {
            rows.add(map("ischeck", r.me != null && job.get("dicValue").equals(r.me.get("userjobs")) ? 1 : 0,
                    "dicValue", job.get("dicValue"), "dicDescription", job.get("dicDescription")));
        }
        return okB(rows);
    }

    /** A member as the older screens' lists read him, seen by me. */
    static Map<String, Object> card(StubServer s, Map<String, Object> me, Map<String, Object> m) {
        Object id = m.get("memberId");
        int visits = 0;
        for (Map<String, Object> v : s.table("visits")) {
            if (id.equals(v.get("member_id"))) {
                visits += Integer.parseInt(String.valueOf(v.get("num")));
            }
        }
        return map("memberId", id, "himId", id, "nickname", m.get("nickname"), "headerpic", pic(m),
                "sex", m.get("sex"), "sexName", Orders.sexName(m.get("sex")), "birthday", Members.text(m, "birthday"),
                "age", Accounts.age(m), "constellation", Members.constellation(m),
                "city", Members.text(m, "city"), "cityName", Members.text(m, "cityName"),
                "userjobs", Members.text(m, "userjobs"), "userJobsName", Members.text(m, "userJobsName"),
                "userstatus", Members.text(m, "userstatus"), "userStatusName", tagNames(s, "status", m.get("userstatus")),
                "userstatus_name", tagNames(s, "status", m.get("userstatus")),
                "userstyle", Members.text(m, "userstyle"), "userStyleName", tagNames(s, "style", m.get("userstyle")),
                "userstyle_name", tagNames(s, "style", m.get("userstyle")),
                "signnature", Members.text(m, "signnature"), "animate", String.valueOf(visits),
                "like_count", String.valueOf(likes(s, id)), "is_like", like(s, me.get("memberId"), id) == null ? 0 : 1,
                "isStore", inStore(s, id), "chat_id", m.get("chat_id"));
    }

    /** A member's profile page (Member/myInfo, member/getMemberInfo) seen by me. */
    static Map<String, Object> profile(StubServer s, Map<String, Object> me, Map<String, Object> m) {
        Map<String, Object> p = card(s, me, m);
        List<Object> heads = new ArrayList<>();
        for (Map<String, Object> photo : photos(s, m)) {
            heads.add(map("headId", photo.get("headId"), "img", photo.get("img"), "isCheck", photo.get("isCheck")));
        }
        List<Object> album = new ArrayList<>();
        for (Map<String, Object> n : s.table("notes")) {
            if (m.get("memberId").equals(n.get("member_id"))) {
                album.addAll(pics(n));
            }
        }
        p.put("headerList", heads);
        p.put("photoList", album);
        p.put("isFollow", Members.follow(s, me.get("memberId"), m.get("memberId")) == null ? "0" : "1");
        p.put("himIsStore", p.get("isStore"));
        p.put("isStore", inStore(s, me.get("memberId")));
        return p;
    }

    /** The member's picture, null when he has none. */
    static String pic(Map<String, Object> m) {
        String pic = Members.text(m, "headerpic");
        return pic.isEmpty() ? null : pic;
    }

    static String inStore(StubServer s, Object memberId) {
        return s.find("in_store", "member_id", memberId) == null ? "0" : "1";
    }

    static int likes(StubServer s, Object memberId) {
        int n = 0;
        for (Map<String, Object> l : s.table("member_likes")) {
            n += memberId.equals(l.get("like_member_id")) ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> like(StubServer s, Object memberId, Object likedId) {
        for (Map<String, Object> l : s.table("member_likes")) {
            if (memberId.equals(l.get("member_id")) && likedId.equals(l.get("like_member_id"))) {
                return l;
            }
        }
        return null;
    }

    static List<Map<String, Object>> photos(StubServer s, Map<String, Object> m) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> p : s.table("photos")) {
            if (m.get("memberId").equals(p.get("member_id"))) {
                photos.add(p);
            }
        }
        return photos;
    }

    static Map<String, Object> ownPhoto(StubServer s, Map<String, Object> me, String headId) {
        for (Map<String, Object> p : photos(s, me)) {
            if (headId.equals(p.get("headId"))) {
                return p;
            }
        }
        return null;
    }

    /** The tags of a kind, those among the comma-joined values checked. */
    static List<Object> tags(StubServer s, String kind, Object values) {
        List<Object> rows = new ArrayList<>();
        List<String> mine = Arrays.asList(String.valueOf(values).split(","));
        for (Map<String, Object> t : s.table("tags")) {
            if (kind.equals(t.get("kind"))) {
                rows.add(map("ischeck", mine.contains(t.get("dicValue")) ? 1 : 0,
                        "dicValue", t.get("dicValue"), "dicDescription", t.get("dicDescription")));
            }
        }
        return rows;
    }

    static String tagNames(StubServer s, String kind, Object values) {
        StringBuilder names = new StringBuilder();
        for (Object t : tags(s, kind, values)) {
            Map<?, ?> tag = (Map<?, ?>) t;
            if (Integer.valueOf(1).equals(tag.get("ischeck"))) {
                names.append(names.length() > 0 ? "," : "").append(tag.get("dicDescription"));
            }
        }
        return names.toString();
    }

    static boolean known(StubServer s, String kind, String values) {
        for (String v : values.split(",")) {
            if (!v.isEmpty() && tagNames(s, kind, v).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    static List<Object> pics(Map<String, Object> note) {
        List<Object> pics = new ArrayList<>();
        for (Object url : (List<?>) note.get("photos")) {
            pics.add(map("pic", url));
        }
        return pics;
    }

    static int count(StubServer s, String table, Map<String, Object> note) {
        int n = 0;
        for (Map<String, Object> row : s.table(table)) {
            n += note.get("noteId").equals(row.get("note_id")) ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> noteLike(StubServer s, Map<String, Object> me, Map<String, Object> note) {
        for (Map<String, Object> l : s.table("note_likes")) {
            if (note.get("noteId").equals(l.get("note_id")) && me.get("memberId").equals(l.get("member_id"))) {
                return l;
            }
        }
        return null;
    }
}
