package stubserver;

import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older screens' points log and coupons, books with their reviews and likes, the store page,
 * films shown in the store (screen_films) and their showtimes, the password, feedback and leaving
 * the store. A film's comments are those of active/addComment with type "2". Showtimes
 * are a film's times on each of the next three days; booking one costs the film's points.
 */
final class OldMisc {
    static void register(final StubServer s) {
        s.route("integral/myIntegral", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Map<String, Object>> log = s.table("points_log");
                for (int i = log.size() - 1; i >= 0; i--) {
                    Map<String, Object> e = log.get(i);
                    if (me.get("memberId").equals(e.get("member_id"))) {
                        list.add(map("id", String.valueOf(i + 1), "member_id", e.get("member_id"), "cost", "",
                                "info", e.get("info"), "create_time", e.get("create_time"),
                                "add_integral", e.get("add_integral"), "address", ""));
                    }
                }
                return okB(map("balance", String.valueOf(Vip.num(me, "points")), "list", Accounts.page(list, r.num("p", 0))));
            }
        });
        s.route("Member/voucherList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> v : s.table("vouchers")) {
                    if (Vip.num(v, "num") != 0 && today().compareTo((String) v.get("start_time")) >= 0
                            && today().compareTo((String) v.get("end_time")) <= 0) {
                        list.add(map("id", v.get("id"), "integral", String.valueOf(Vip.num(v, "integral")),
                                "name", v.get("name"), "cost", v.get("cost"), "start_time", v.get("use_start_time"),
                                "end_time", v.get("use_end_time"), "image_small", ""));
                    }
                }
                return okB(list);
            }
        });
        s.route("Member/myVoucher", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> v : s.table("my_vouchers")) {
                    if (me.get("memberId").equals(v.get("member_id"))) {
                        String start = (String) v.get("use_start_time");
                        String end = (String) v.get("use_end_time");
                        String status = !"0".equals(v.get("status")) ? "1" : today().compareTo(start) < 0 ? "2"
                                : today().compareTo(end) > 0 ? "3" : "0";
                        list.add(map("code", v.get("id"), "image_big", "", "status", status, "start_time", start, "end_time", end));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(list, r.num("p", 0));
                return page.isEmpty() && r.num("p", 0) > 0 ? errB("暂无数据") : okB(page);
            }
        });
        s.route("Book/bookList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> books = new ArrayList<>();
                for (Map<String, Object> b : s.table("books")) {
                    if (r.get("id").equals(b.get("type_id"))) {
                        books.add(book(s, b, me));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(books, r.num("p", 0));
                return okB(page.isEmpty() ? "暂无数据" : page);
            }
        });
        s.route("Book/bookDetail", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> b = s.find("books", "id", r.get("id"));
                if (b == null) {
                    return errB("未找到该图书");
                }
                Map<String, Object> info = book(s, b, me);
                int read = 0;
                int out = 0;
                for (Map<String, Object> l : s.table("loans")) {
                    if (b.get("id").equals(l.get("book_id"))) {
                        read++;
                        out += "0".equals(l.get("status")) ? 1 : 0;
                    }
                }
                info.put("content", b.get("content"));
                info.put("read_num", String.valueOf(read));
                info.put("page_num", b.get("page_num"));
                info.put("book_num", String.valueOf(Vip.num(b, "copies") - out));
                List<Map<String, Object>> reviews = new ArrayList<>();
                for (Map<String, Object> v : s.table("book_reviews")) {
                    if (b.get("id").equals(v.get("book_id"))) {
                        Map<String, Object> m = s.find("members", "memberId", v.get("user_id"));
                        Map<String, Object> row = new LinkedHashMap<>(v);
                        row.put("nickname", m.get("nickname"));
                        row.put("sex", m.get("sex"));
                        row.put("headerpic", m.get("headerpic"));
                        row.put("is_like", likes(s, "review_likes", "review_id", v.get("id"), me) > 0 ? "1" : "0");
                        row.put("like_num", String.valueOf(likes(s, "review_likes", "review_id", v.get("id"), null)));
                        reviews.add(0, row);
                    }
                }
                return okB(map("bookInfo", info, "review", Accounts.page(reviews, r.num("p", 0))));
            }
        });
        s.route("Book/doBookLike", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return s.find("books", "id", r.get("id")) == null ? errB("未找到该图书")
                        : like(s, r, me, "book_likes", "book_id");
            }
        });
        s.route("Book/doReviewLike", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return s.find("book_reviews", "id", r.get("id")) == null ? errB("评论不存在")
                        : like(s, r, me, "review_likes", "review_id");
            }
        });
        s.route("Book/addReview", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (s.find("books", "id", r.get("id")) == null) {
                    return errB("未找到该图书");
                }
                if (r.get("content").trim().isEmpty()) {
                    return errB("请输入评论内容");
                }
                s.table("book_reviews").add(map("id", s.nextId("book_reviews", "id"), "book_id", r.get("id"),
                        "user_id", me.get("memberId"), "content", r.get("content"), "c_time", Vip.now()));
                s.log(me.get("memberId") + " reviews book " + r.get("id"));
                return okB("评论成功");
            }
        });
        s.route("Store/storeInfo", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> store = s.find("stores", "id", r.get("storeId"));
                Map<String, Object> info = s.find("store_info", "store_id", r.get("storeId"));
                if (store == null || info == null) {
                    return errB("店铺不存在");
                }
                List<Object> photos = new ArrayList<>();
                for (Object p : (List<?>) info.get("photos")) {
                    photos.add(map("imageUrl", image(s, p)));
                }
                List<Object> features = new ArrayList<>();
                for (Object p : (List<?>) info.get("features")) {
                    features.add(image(s, p));
                }
                List<Object> inStore = new ArrayList<>();
                for (Map<String, Object> here : s.table("in_store")) {
                    if (store.get("id").equals(here.get("store_id"))) {
                        inStore.add(map("headerpic", Members.text(s.find("members", "memberId", here.get("member_id")), "headerpic")));
                    }
                }
                return okB(map("address", store.get("address"), "content", info.get("content"), "isMore", info.get("isMore"),
                        "title", store.get("title"), "tel", store.get("phone"), "feature_image", features,
                        "logo", store.get("logo"), "isStore", People.inStore(s, me.get("memberId")),
                        "tag", info.get("tag"), "storeList", photos, "isStoreMember", inStore));
            }
        });
        s.route("Store/storeImgList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> info = s.find("store_info", "store_id", r.get("storeId"));
                if (info == null) {
                    return errB("店铺不存在");
                }
                List<Object> images = new ArrayList<>();
                for (String key : new String[]{"photos", "features"}) {
                    for (Object p : (List<?>) info.get(key)) {
                        images.add(map("imageUrl", image(s, p)));
                    }
                }
                return okB(images);
            }
        });
        s.route("film/getFilmList", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> films = new ArrayList<>();
                for (Map<String, Object> f : s.table("screen_films")) {
                    films.add(film(s, f));
                }
                List<Map<String, Object>> page = Accounts.page(films, r.num("p", 0));
                return page.isEmpty() ? errB("暂无数据") : okB(page);
            }
        });
        s.route("film/getFilmInfo", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> f = s.find("screen_films", "id", r.get("film_id"));
                if (f == null) {
                    return okB("暂无数据");
                }
                Map<String, Object> d = film(s, f);
                d.put("comment", Activities.comments(s, "2", f.get("id")));
                return okB(d);
            }
        });
        s.route("film/getFilmTime", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> f = s.find("screen_films", "id", r.get("film_id"));
                if (f == null) {
                    return okB("暂无数据");
                }
                Map<String, Map<String, List<String>>> days = new LinkedHashMap<>();
                for (Date t : showtimes(f)) {
                    String day = new SimpleDateFormat("yyyy年MM月dd日 EEE", Locale.CHINA).format(t);
                    String hour = new SimpleDateFormat("HH点").format(t);
                    days.computeIfAbsent(day, k -> new LinkedHashMap<>()).computeIfAbsent(hour, k -> new ArrayList<>())
                            .add(new SimpleDateFormat("mm分").format(t));
                }
                List<Object> date = new ArrayList<>();
                for (Map.Entry<String, Map<String, List<String>>> day : days.entrySet()) {
                    List<Object> hours = new ArrayList<>();
                    for (Map.Entry<String, List<String>> hour : day.getValue().entrySet()) {
                        hours.add(map("hour", hour.getKey(), "minute", hour.getValue()));
                    }
                    date.add(map("day", day.getKey(), "hour", hours));
                }
                return okB(map("cost", f.get("cost"), "year", new SimpleDateFormat("yyyy").format(new Date()), "date", date));
            }
        });
        s.route("Film/showFilm", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                // the caller sends no token: the member is known by member_id alone
                Map<String, Object> me = s.find("members", "memberId", r.get("member_id"));
                Map<String, Object> f = s.find("screen_films", "id", r.get("film_id"));
                if (me == null || f == null) {
                    return errB("该电影不存在");
                }
                boolean offered = false;
                for (Date t : showtimes(f)) {
                    offered |= String.valueOf(t.getTime() / 1000).equals(r.get("start_time"));
                }
                if (!offered) {
                    return errB("该场次不存在");
                }
                long cost = Long.parseLong(String.valueOf(f.get("cost")));
                if (Vip.num(me, "points") < cost) {
                    return errB("积分不足");
                }
                me.put("points", Vip.num(me, "points") - cost);
                f.put("show", String.valueOf(Integer.parseInt(String.valueOf(f.get("show"))) + 1));
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(r.get("start_time")) * 1000));
                Map<String, Object> order = map("order_id", "F" + (s.table("film_orders").size() + 1001), "order_cost", String.valueOf(cost),
                        "create_time", Vip.now(), "member_id", me.get("memberId"), "order_info", "点映《" + f.get("name") + "》" + time,
                        "order_type", "2", "status", "1");
                s.table("film_orders").add(order);
                s.table("points_log").add(map("member_id", me.get("memberId"), "add_integral", "-" + cost,
                        "info", order.get("order_info"), "create_time", Vip.now()));
                s.log(me.get("memberId") + " books film " + f.get("id") + " at " + time);
                return okB(order);
            }
        });
        s.route("Member/changePass", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (!r.get("oldpass").equals(me.get("password"))) {
                    return errB("旧密码不正确");
                }
                if (r.get("newpass").isEmpty() || !r.get("newpass").equals(r.get("newpassr"))) {
                    return errB("新密码不一致");
                }
                me.put("password", r.get("newpass"));
                s.log("password of " + me.get("memberId") + " changed");
                return okB("密码修改成功");
            }
        });
        s.route("Signin/postSuggestion", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (r.get("content").trim().isEmpty()) {
                    return errB("请输入反馈内容");
                }
                String id = s.nextId("suggestions", "id");
                s.table("suggestions").add(map("id", id, "member_id", me.get("memberId"), "content", r.get("content"),
                        "create_time", Vip.now()));
                s.log("feedback " + id + " from " + me.get("memberId"));
                return okB(map("id", id));
            }
        });
        s.route("Signin/levelStore", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                s.table("in_store").remove(s.find("in_store", "member_id", me.get("memberId")));
                s.log(me.get("memberId") + " left the store");
                return okB("已离店");
            }
        });
    }

    /** The URL of a picture; the seed names the server's own pictures relative to it ("img/book1.png"). */
    static String image(StubServer s, Object value) {
        String v = value == null ? "" : String.valueOf(value);
        return v.startsWith("img/") ? s.url() + "/" + v : v;
    }

    private static Map<String, Object> book(StubServer s, Map<String, Object> b, Map<String, Object> me) {
        int reviews = 0;
        for (Map<String, Object> v : s.table("book_reviews")) {
            reviews += b.get("id").equals(v.get("book_id")) ? 1 : 0;
        }
        return map("id", b.get("id"), "book_name", b.get("book_name"), "author", b.get("author"),
                "description", b.get("description"), "image", image(s, b.get("image")),
                "is_like", likes(s, "book_likes", "book_id", b.get("id"), me) > 0 ? "1" : "0",
                "like_num", String.valueOf(likes(s, "book_likes", "book_id", b.get("id"), null)), "re_num", String.valueOf(reviews));
    }

    /** How many likes the item has (from member only, unless null). */
    private static int likes(StubServer s, String table, String key, Object id, Map<String, Object> member) {
        int n = 0;
        for (Map<String, Object> l : s.table(table)) {
            if (id.equals(l.get(key)) && (member == null || member.get("memberId").equals(l.get("member_id")))) {
                n++;
            }
        }
        return n;
    }

    /** Likes (is_like "1") or unlikes the item named by id; refused when it is so already. */
    private static Map<String, Object> like(StubServer s, StubServer.Req r, Map<String, Object> me, String table, String key) {
        Map<String, Object> mine = null;
        for (Map<String, Object> l : s.table(table)) {
            if (r.get("id").equals(l.get(key)) && me.get("memberId").equals(l.get("member_id"))) {
                mine = l;
            }
        }
        boolean like = "1".equals(r.get("is_like"));
        if (like == (mine != null)) {
            return errB(like ? "您已点过赞" : "您还没有点赞");
        }
        if (like) {
            s.table(table).add(map(key, r.get("id"), "member_id", me.get("memberId")));
        } else {
            s.table(table).remove(mine);
        }
        return okB(like ? "点赞成功" : "已取消点赞");
    }

    private static Map<String, Object> film(StubServer s, Map<String, Object> f) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"id", "name", "county", "cover", "mins", "type", "director", "stars", "show", "info", "create_time"}) {
            d.put(key, f.get(key));
        }
        d.put("cover", image(s, f.get("cover")));
        return d;
    }

    /** The film's times on each of the next three days. */
    private static List<Date> showtimes(Map<String, Object> film) {
        List<Date> times = new ArrayList<>();
        for (int day = 1; day <= 3; day++) {
            for (Object t : (List<?>) film.get("times")) {
                String[] hm = String.valueOf(t).split(":");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                times.add(c.getTime());
            }
        }
        return times;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
