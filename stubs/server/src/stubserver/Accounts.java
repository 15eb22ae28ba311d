package stubserver;

import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Login by SMS code, third-party binding, and the members' list. */
final class Accounts {
    static final int PAGE = 9;

    static void register(final StubServer s) {
        s.route("Sms/sendMes", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                String mobile = r.get("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return errA("10004", "手机号格式不正确");
                }
                String code = String.format("%06d", s.random.nextInt(1000000));
                smsCodes(s).put(mobile, code);
                s.log("SMS code for " + mobile + ": " + code);
                return okA("");
            }
        });
        s.route("V3/Login/login", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                String mobile = r.get("mobile");
                String unionid = r.get("unionid");
                Map<String, Object> member;
                if (!mobile.isEmpty()) {
                    if (r.get("code").isEmpty() || !r.get("code").equals(smsCodes(s).get(mobile))) {
                        return errA("10001", "验证码错误");
                    }
                    smsCodes(s).remove(mobile);
                    member = s.find("members", "mobile", mobile);
                    if (member == null) {
                        member = newMember(s, mobile, r);
                    }
                    if (!r.get("type").isEmpty() && !unionid.isEmpty()) {
                        member.put("unionid", unionid);
                    }
                } else if (!unionid.isEmpty() && (member = s.find("members", "unionid", unionid)) != null) {
                    s.log("third-party login of " + member.get("memberId"));
                } else {
                    return errA("10002", "请输入手机号");
                }
                if (member.get("token") == null) {
                    member.put("token", Long.toHexString(s.random.nextLong()));
                }
                return okA(map("memberId", member.get("memberId"), "token", member.get("token"),
                        "chat_id", member.get("chat_id"), "chat_password", member.get("chat_password"),
                        "mobile", member.get("mobile"), "headerpic", member.get("headerpic"),
                        "nickname", member.get("nickname"), "sex", member.get("sex"), "cityName", member.get("cityName"),
                        "is_pay_passwd", member.get("pay_passwd") == null ? "0" : "1"));
            }
        });
        s.route("V3/Login/checkThirdAuth", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return s.find("members", "unionid", r.get("unionid")) == null || r.get("unionid").isEmpty()
                        ? okA("") : errA("20108", "已绑定");
            }
        });
        s.route("Member/index", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.old) {
                    return People.square(s, r);
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> m : s.table("members")) {
                    int age = age(m);
                    if (m == r.me
                            || !r.get("sex").isEmpty() && !r.get("sex").equals(m.get("sex"))
                            || !r.get("city_id").isEmpty() && !r.get("city_id").equals(m.get("city"))
                            || !r.get("start_age").isEmpty() && age < r.num("start_age", 0)
                            || !r.get("end_age").isEmpty() && age > r.num("end_age", 200)) {
                        continue;
                    }
                    found.add(memberView(m));
                }
                List<Map<String, Object>> page = page(found, r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> smsCodes(StubServer s) {
        Object codes = s.db.get("smsCodes");
        if (codes == null) {
            codes = map();
            s.db.put("smsCodes", codes);
        }
        return (Map<String, Object>) codes;
    }

    static Map<String, Object> newMember(StubServer s, String mobile, StubServer.Req r) {
        String id = s.nextId("members", "memberId");
        Map<String, Object> m = map("memberId", id, "mobile", mobile,
                "nickname", r.get("name").isEmpty() ? "U" + mobile.substring(7) : r.get("name"),
                "headerpic", r.get("iconurl").isEmpty() ? s.url() + "/img/head0.png" : r.get("iconurl"), "sex", r.get("sex").isEmpty() ? "0" : r.get("sex"),
                "birthday", "", "city", "", "cityName", "", "level", 1L,
                "chat_id", "uk" + id, "chat_password", Long.toHexString(s.random.nextLong()));
        s.table("members").add(m);
        s.log("new member " + id + " for " + mobile);
        return m;
    }

    /** Age in years from the birthday (unix seconds); -1 when unknown. */
    static int age(Map<String, Object> m) {
        String birthday = String.valueOf(m.get("birthday"));
        if (!birthday.matches("-?\\d+")) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(Long.parseLong(birthday) * 1000L);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    static Map<String, Object> memberView(Map<String, Object> m) {
        return map("memberId", m.get("memberId"), "nickname", m.get("nickname"), "headerpic", m.get("headerpic"),
                "sex", m.get("sex"), "age", String.valueOf(age(m)), "city", m.get("city"), "cityName", m.get("cityName"),
                "level", m.get("level"), "chat_id", m.get("chat_id"));
    }

    /** Page p (from 0) of PAGE rows. */
    static <T> List<T> page(List<T> all, int p) {
        int from = Math.min(all.size(), Math.max(0, p) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }
}
