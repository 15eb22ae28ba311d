package stubserver;

import static stubserver.StubServer.errB;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older screens' accounts: password login, registration, password reset, the pickers. */
final class OldAccounts {
    static void register(final StubServer s) {
        s.route("Public/login", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("members", "mobile", r.get("mobile"));
                if (m == null || m.get("password") == null || !m.get("password").equals(r.get("password"))) {
                    return errB("账号密码错误");
                }
                if (m.get("token") == null) {
                    m.put("token", Long.toHexString(s.random.nextLong()));
                }
                m.put("app_register_id", r.get("app_register_id"));
                s.log("password login of " + m.get("memberId"));
                return okB(map("memberId", m.get("memberId"), "mobile", m.get("mobile"), "sex", m.get("sex"),
                        "nickname", m.get("nickname"), "headerpic", m.get("headerpic"),
                        "app_register_id", m.get("app_register_id"), "imUserName", m.get("chat_id"),
                        "imPassWord", m.get("chat_password"), "chat_id", m.get("chat_id"),
                        "chat_password", m.get("chat_password"), "token", m.get("token"),
                        "message", m.containsKey("message") ? m.get("message") : "1",
                        "vibration", m.containsKey("vibration") ? m.get("vibration") : "1",
                        "chat_unread", String.valueOf(unread(s, m))));
            }
        });
        s.route("Public/logout", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("members", "memberId", r.get("member_id"));
                if (m != null) {
                    m.remove("app_register_id");
                    s.log("logout of " + m.get("memberId"));
                }
                return okB("退出成功");
            }
        });
        s.route("Public/checkMobile", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return s.find("members", "mobile", r.get("mobile")) != null ? errB("该手机号已注册") : okB("该手机号可以注册");
            }
        });
        s.route("Public/uploadFace", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                byte[] pic = r.files.get("headerpic");
                if (pic == null || pic.length == 0) {
                    return errB("请选择头像");
                }
                return okB(map("headerpic", s.upload(pic, "face_" + r.fileNames.get("headerpic"))));
            }
        });
        s.route("public/newRegister", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                String mobile = r.get("mobile");
                if (s.find("members", "mobile", mobile) != null) {
                    return errB("此帐号已存在");
                }
                Map<String, Object> city = s.find("regions", "region_id", r.get("city"));
                if (!mobile.matches("1\\d{10}") || r.get("password").length() < 6 || city == null) {
                    return errB("注册信息有误");
                }
                String birthday;
                try {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                    day.setLenient(false);
                    birthday = String.valueOf(day.parse(r.get("birthday")).getTime() / 1000);
                } catch (ParseException e) {
                    return errB("生日格式有误");
                }
                Map<String, Object> m = Accounts.newMember(s, mobile, r);
                m.put("password", r.get("password"));
                m.put("nickname", r.get("nickname"));
                m.put("headerpic", r.get("headerpic"));
                m.put("birthday", birthday);
                m.put("city", city.get("region_id"));
                m.put("cityName", city.get("region_name"));
                Map<String, Object> job = s.find("jobs", "dicValue", r.get("userJobs"));
                if (job != null) {
                    m.put("userjobs", r.get("userJobs"));
                    m.put("userJobsName", job.get("dicDescription"));
                }
                m.put("userstatus", r.get("userStatus"));
                m.put("userstyle", r.get("userStyle"));
                return okB("注册成功");
            }
        });
        s.route("Public/resetPassword", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> m = s.find("members", "mobile", r.get("mobile"));
                if (m == null) {
                    return errB("该号码尚未注册");
                }
                if (r.get("password").isEmpty()) {
                    return errB("新密码不能为空");
                }
                m.put("password", r.get("password"));
                s.log("password of " + m.get("memberId") + " reset");
                return okB("密码重置成功");
            }
        });
        s.route("Public/getAllJobs", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Object> jobs = new ArrayList<>();
                for (Map<String, Object> j : s.table("jobs")) {
                    jobs.add(map("dic_value", j.get("dicValue"), "dic_description", j.get("dicDescription")));
                }
                return okB(jobs);
            }
        });
        s.route("Public/getAllStyle", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                List<Object> status = new ArrayList<>();
                List<Object> style = new ArrayList<>();
                for (Map<String, Object> t : s.table("tags")) {
                    ("status".equals(t.get("kind")) ? status : style).add(map("ischeck", 0,
                            "dic_value", t.get("dicValue"), "dic_description", t.get("dicDescription")));
                }
                return okB(map("user_status", status, "user_style", style));
            }
        });
    }

    /** How many chat messages to the member are unread. */
    static int unread(StubServer s, Map<String, Object> member) {
        int n = 0;
        for (Map<String, Object> m : s.table("chats")) {
            if (member.get("memberId").equals(m.get("to_member_id")) && !Boolean.TRUE.equals(m.get("read"))) {
                n++;
            }
        }
        return n;
    }
}
