package stubserver;

import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The older screens' forum: categories (forum_types), topics (films), posts (forums),
 * replies (forum_replies) and likes (forum_likes, reply_likes). Posts and replies come newest
 * first; like and reply counts are counted from the state.
 */
final class Forum {
    private static final Comparator<Map<String, Object>> NEWEST = new Comparator<Map<String, Object>>() {
        @Override
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            int byTime = Members.text(b, "ctime").compareTo(Members.text(a, "ctime"));
            return byTime != 0 ? byTime : Long.compare(Long.parseLong(Members.text(b, "id")), Long.parseLong(Members.text(a, "id")));
        }
    };

    static void register(final StubServer s) {
        s.route("Forum/forumType", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return okB(s.table("forum_types"));
            }
        });
        s.route("Forum/forumListV2", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> type = s.find("forum_types", "id", r.get("type"));
                if (type == null) {
                    return errB("分类不存在");
                }
                List<Object> page = posts(s, r, "type", r.get("type"));
                if (page == null) {
                    return errB("暂无数据");
                }
                List<Map<String, Object>> films = films(s, r.get("type"));
                Collections.sort(films, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return count(s, "forums", "film_id", b.get("id")) - count(s, "forums", "film_id", a.get("id"));
                    }
                });
                List<Object> hot = new ArrayList<>();
                for (Map<String, Object> f : films) {
                    hot.add(map("id", f.get("id"), "film_name", f.get("name"), "cover", f.get("cover")));
                }
                return okB(map("list", page,
                        "film", hot.isEmpty() ? null : map("type_title", "热门" + type.get("name"), "list", hot)));
            }
        });
        s.route("Forum/forumFilm", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> film = s.find("films", "id", r.get("id"));
                if (film == null) {
                    return errB("话题不存在");
                }
                List<Object> page = posts(s, r, "film_id", r.get("id"));
                if (page == null) {
                    return errB("暂无数据");
                }
                Map<String, Object> info = map("forum_num", String.valueOf(count(s, "forums", "film_id", film.get("id"))));
                for (String key : new String[]{"type_id", "name", "cover", "director", "stars", "type", "info", "film_grade"}) {
                    info.put(key, film.get(key));
                }
                return okB(map("info", info, "list", page));
            }
        });
        s.route("Forum/filmList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Map<String, Object>> films = films(s, r.get("type"));
                return films.isEmpty() ? errB("暂无数据") : okB(films);
            }
        });
        s.route("Forum/addForumV2", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> film = s.find("films", "id", r.get("film_id"));
                if (s.find("forum_types", "id", r.get("category_id")) == null) {
                    return errB("请选择分类");
                }
                if (r.get("title").trim().isEmpty()) {
                    return errB("标题不能为空");
                }
                if (r.get("content").trim().isEmpty()) {
                    return errB("内容不能为空");
                }
                if (!r.get("film_id").isEmpty() && film == null) {
                    return errB("话题不存在");
                }
                byte[] image = r.files.get("image");
                Map<String, Object> post = map("id", s.nextId("forums", "id"), "type", r.get("category_id"),
                        "user_id", me.get("memberId"), "title", r.get("title"), "content", r.get("content"),
                        "image", image == null ? "" : s.upload(image, r.fileNames.get("image")), "ctime", now(),
                        "film_id", film == null ? "" : film.get("id"),
                        "film_index", r.get("film_index").isEmpty() ? "0.0" : r.get("film_index"));
                s.table("forums").add(post);
                s.log(me.get("memberId") + " posts forum " + post.get("id"));
                return okB("发布成功");
            }
        });
        s.route("Forum/replyList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> post = s.find("forums", "id", r.get("id"));
                if (post == null) {
                    return errB("吐槽不存在");
                }
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> reply : s.table("forum_replies")) {
                    if (post.get("id").equals(reply.get("forum_id"))) {
                        replies.add(0, reply);
                    }
                }
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> reply : Accounts.page(replies, r.num("p", 0))) {
                    Map<String, Object> u = member(s, reply.get("user_id"));
                    rows.add(map("id", reply.get("id"), "user_id", reply.get("user_id"), "content", reply.get("content"),
                            "nickname", u.get("nickname"), "sex", u.get("sex"), "headerpic", u.get("headerpic"),
                            "is_like", liked(s, r.me, "reply_likes", "reply_id", reply.get("id")) ? 1 : 0,
                            "like_num", String.valueOf(count(s, "reply_likes", "reply_id", reply.get("id"))),
                            "reply_time", reply.get("reply_time")));
                }
                return rows.isEmpty() && r.num("p", 0) > 0 ? errB("暂无数据")
                        : okB(map("forumInfo", view(s, r, post), "replyList", rows));
            }
        });
        s.route("Forum/reply", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> post = s.find("forums", "id", r.get("id"));
                if (post == null) {
                    return errB("吐槽不存在");
                }
                if (r.get("content").trim().isEmpty()) {
                    return errB("请输入内容");
                }
                s.table("forum_replies").add(map("id", s.nextId("forum_replies", "id"), "forum_id", post.get("id"),
                        "user_id", me.get("memberId"), "content", r.get("content"), "reply_time", now()));
                return okB("评论成功");
            }
        });
        s.route("Forum/doForumLike", like(s, "forums", "forum_likes", "forum_id"));
        s.route("Forum/doReplyLike", like(s, "forum_replies", "reply_likes", "reply_id"));
    }

    /** Likes (is_like 1) or unlikes (0) a row of table for the caller. */
    private static StubServer.Handler like(final StubServer s, final String table, final String likes, final String key) {
        return new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> row = s.find(table, "id", r.get("id"));
                if (row == null) {
                    return errB("内容不存在");
                }
                boolean like = r.num("is_like", 0) == 1;
                Iterator<Map<String, Object>> it = s.table(likes).iterator();
                while (it.hasNext()) {
                    Map<String, Object> l = it.next();
                    if (row.get("id").equals(l.get(key)) && me.get("memberId").equals(l.get("member_id"))) {
                        it.remove();
                    }
                }
                if (like) {
                    s.table(likes).add(map(key, row.get("id"), "member_id", me.get("memberId")));
                }
                s.log(me.get("memberId") + (like ? " likes " : " unlikes ") + table + " " + row.get("id"));
                return okB(like ? "点赞成功" : "已取消点赞");
            }
        };
    }

    /** Page p of the posts whose key is value, newest first, as the app reads them; null past the end. */
    private static List<Object> posts(StubServer s, StubServer.Req r, String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : s.table("forums")) {
            if (value.equals(post.get(key))) {
                found.add(post);
            }
        }
        Collections.sort(found, NEWEST);
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> post : Accounts.page(found, r.num("p", 0))) {
            page.add(view(s, r, post));
        }
        return page.isEmpty() && r.num("p", 0) > 0 ? null : page;
    }

    private static Map<String, Object> view(StubServer s, StubServer.Req r, Map<String, Object> post) {
        Map<String, Object> u = member(s, post.get("user_id"));
        Map<String, Object> type = s.find("forum_types", "id", post.get("type"));
        Map<String, Object> v = map("id", post.get("id"), "type", post.get("type"), "title", post.get("title"),
                "content", post.get("content"), "image", post.get("image"), "ctime", post.get("ctime"),
                "nickname", u.get("nickname"), "headerpic", u.get("headerpic"), "sex", u.get("sex"),
                "user_id", post.get("user_id"),
                "is_like", liked(s, r.me, "forum_likes", "forum_id", post.get("id")) ? 1 : 0,
                "like_num", String.valueOf(count(s, "forum_likes", "forum_id", post.get("id"))),
                "reply_num", String.valueOf(count(s, "forum_replies", "forum_id", post.get("id"))),
                "type_title", type == null ? "" : type.get("name"));
        Map<String, Object> film = s.find("films", "id", post.get("film_id"));
        if (film != null) {
            v.putAll(map("film_id", film.get("id"), "film_name", film.get("name"), "film_index", post.get("film_index"),
                    "forum_index", film.get("film_grade"), "cover", film.get("cover"), "director", film.get("director"),
                    "stars", film.get("stars"), "forum_num", String.valueOf(count(s, "forums", "film_id", film.get("id")))));
        }
        return v;
    }

    private static List<Map<String, Object>> films(StubServer s, String type) {
        List<Map<String, Object>> films = new ArrayList<>();
        for (Map<String, Object> f : s.table("films")) {
            if (type.equals(f.get("type_id"))) {
                films.add(f);
            }
        }
        return films;
    }

    private static Map<String, Object> member(StubServer s, Object id) {
        Map<String, Object> m = s.find("members", "memberId", id);
        return m == null ? map() : m;
    }

    private static int count(StubServer s, String table, String key, Object value) {
        int n = 0;
        for (Map<String, Object> row : s.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                n++;
            }
        }
        return n;
    }

    private static boolean liked(StubServer s, Map<String, Object> me, String likes, String key, Object id) {
        if (me == null) {
            return false;
        }
        for (Map<String, Object> l : s.table(likes)) {
            if (String.valueOf(id).equals(l.get(key)) && me.get("memberId").equals(l.get("member_id"))) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
