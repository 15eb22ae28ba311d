/*
 * Serves the order, payment and own-profile routes from in-memory tables: register binds each path
 * to a handler, and most of these are an Own, which answers error 10010 when no member is logged
 * in and otherwise passes that member's map. Orders and book charges move through string statuses:
 * "0" can be paid or cancelled, paying sets "1", and a refund request moves "1" to "2". Every
 * balance payment goes through payFromBalance, which checks the decoded pay password, subtracts
 * the cost from u_balance and adds a balance_log row, returning null once paid.
 */
package stubserver;

import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;
import static stubserver.StubServer.okB;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Orders and paying: order list and detail, cancel, review, refund, balance payments of orders
 * and book charges; the pay password, WeChat binding, the referrer; follow lists and blacklist;
 * the own profile, jobs and cities. Pay data and pay passwords travel as UKEncryption
 * writes them: Base64 of the text, a password as Base64("key:password").
 */
final class Orders {
    /** A handler for logged-in members only. */
    abstract static class Own implements StubServer.Handler {
        @Override
        public Object handle(StubServer.Req r) {
            return r.me == null ? StubServer.err(r, "10010", "请先登录") : own(r, r.me);
        }

        abstract Object own(StubServer.Req r, Map<String, Object> me);
    }

    static void register(final StubServer s) {
        s.route("V3/Order/orderList", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                String type = r.get("type");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> o : s.table("orders")) {
                    Object st = o.get("status");
                    if (me.get("memberId").equals(o.get("member_id"))
                            && (type.isEmpty() || type.equals("1") && "0".equals(st)
                            || type.equals("2") && "1".equals(st) && "0".equals(o.get("is_comment"))
                            || type.equals("3") && ("2".equals(st) || "3".equals(st)))) {
                        found.add(map("order_id", o.get("order_id"), "order_cost", o.get("order_cost"), "status", st,
                                "is_comment", o.get("is_comment"), "logo", o.get("logo"), "title", o.get("title"),
                                "create_time", o.get("create_time")));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(found, r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
        s.route("Order/getOrderInfo", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> o = order(s, r, me);
                if (o == null) {
                    return errA("10031", "订单不存在");
                }
                Map<String, Object> d = map("store_name", o.get("title"));
                d.putAll(o);
                return okA(d);
            }
        });
        s.route("V3/Order/orderCancel", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return change(s, order(s, r, me), "0", "status", "-1", "订单已取消");
            }
        });
        s.route("V3/Order/orderReview", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> o = order(s, r, me);
                if (o == null || !"1".equals(o.get("status")) || !"0".equals(o.get("is_comment"))) {
                    return errA("10032", "该订单不能评价");
                }
                o.put("review", r.get("content"));
                return change(s, o, "1", "is_comment", "1", "评价成功");
            }
        });
        s.route("order/requestRefund", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> o = order(s, r, me);
                if (o != null && "1".equals(o.get("status"))) {
                    o.put("refund_reason", r.get("reason"));
                }
                return change(s, o, "1", "status", "2", "退款申请已提交");
            }
        });
        s.route("V3/Order/orderPay", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> o = order(s, r, me);
                if (o == null || !"0".equals(o.get("status"))) {
                    return errA("10033", "订单无需支付");
                }
                return okA(encode(map("order_id", o.get("order_id"), "order_cost", o.get("order_cost"),
                        "subject", o.get("title"), "type", r.get("type"))));
            }
        });
        s.route("integral/getUserBalance", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okA(map("u_balance", balance(me).toPlainString()));
            }
        });
        s.route("integral/uBalancepayPasswd", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> o = order(s, r, me);
                if (o == null || !"0".equals(o.get("status"))) {
                    return errA("10033", "订单无需支付");
                }
                Map<String, Object> refused = payFromBalance(s, me, r.get("payPasswd"), o.get("order_cost"), "点餐消费");
                if (refused != null) {
                    return refused;
                }
                o.put("status", "1");
                o.put("is_comment", "0");
                o.put("pay_type", "余额");
                s.log("order " + o.get("order_id") + " paid from the balance of " + me.get("memberId"));
                return okA("");
            }
        });
        s.route("integral/balancePayBook", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> c = s.find("book_charges", "order_id", r.get("order_id"));
                if (c == null || !me.get("memberId").equals(c.get("member_id")) || !"0".equals(c.get("status"))) {
                    return errA("10033", "订单无需支付");
                }
                Map<String, Object> refused = payFromBalance(s, me, r.get("payPasswd"), c.get("money"),
                        "deposit".equals(c.get("kind")) ? "借书押金" : "借书租金");
                if (refused != null) {
                    return refused;
                }
                c.put("status", "1");
                Map<String, Object> loan = Books.loan(s, me);
                if ("deposit".equals(c.get("kind"))) {
                    me.put("deposit", c.get("money"));
                } else if (loan != null) {
                    loan.put("rent_paid", new BigDecimal(String.valueOf(loan.get("rent_paid")))
                            .add(new BigDecimal(String.valueOf(c.get("money")))).toPlainString());
                }
                s.log(c.get("kind") + " " + c.get("order_id") + " paid from the balance of " + me.get("memberId"));
                return okA("");
            }
        });
        s.route("Discount/payBook", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                BigDecimal money;
                try {
                    money = new BigDecimal(r.get("money"));
                } catch (NumberFormatException e) {
                    return StubServer.err(r, "10034", "金额有误");
                }
                return charge(s, r, me, "rent", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
        });
        s.route("Discount/payDeposit", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (Books.hasDeposit(me)) {
                    return StubServer.err(r, "10035", "押金已缴纳");
                }
                return charge(s, r, me, "deposit", String.valueOf(s.db.get("book_deposit")));
            }
        });
        s.route("V3/Member/changePayPasswd", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                String mobile = String.valueOf(me.get("mobile"));
                if (!mobile.equals(r.get("mobile")) || r.get("code").isEmpty()
                        || !r.get("code").equals(Accounts.smsCodes(s).get(mobile))) {
                    return errA("10001", "验证码错误");
                }
                String pwd = password(r.get("payPasswd"));
                if (!pwd.matches("\\d{6}")) {
                    return errA("10036", "支付密码为6位数字");
                }
                Accounts.smsCodes(s).remove(mobile);
                me.put("pay_passwd", pwd);
                me.put("is_pay_passwd", "1");
                s.log("pay password set for " + me.get("memberId"));
                return envelope("支付密码设置成功");
            }
        });
        s.route("V3/Member/getMemberWxInfo", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okA(map("have_bind", me.get("unionid") == null || "".equals(me.get("unionid")) ? 0 : 1));
            }
        });
        s.route("V3/Member/bindWx", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                String unionid = r.get("unionid");
                if (unionid.isEmpty() || s.find("members", "unionid", unionid) != null) {
                    return errA("20108", "该微信已绑定其他账户");
                }
                me.put("unionid", unionid);
                return envelope("绑定成功");
            }
        });
        s.route("V3/share/friend", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                String code = r.get("code").trim();
                Map<String, Object> referrer = s.find("members", "mobile", code);
                if (referrer == null) {
                    referrer = s.find("members", "memberId", code);
                }
                if (me.get("referrer") != null) {
                    return errA("10037", "您已关联过推荐人");
                }
                if (referrer == null || referrer == me) {
                    return errA("10038", "推荐人账户不存在");
                }
                me.put("referrer", referrer.get("memberId"));
                s.log(me.get("memberId") + " referred by " + referrer.get("memberId"));
                return envelope("关联成功");
            }
        });
        s.route("Member/myInfo", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (r.old) {
                    return okB(People.profile(s, me, me));
                }
                return okA(map("nickname", me.get("nickname"), "sex", me.get("sex"), "sexName", sexName(me.get("sex")),
                        "birthday", me.get("birthday"), "city", me.get("city"), "cityName", me.get("cityName"),
                        "userjobs", me.get("userjobs"), "userJobsName", me.get("userJobsName"),
                        "signnature", me.get("signnature"), "headerpic", me.get("headerpic")));
            }
        });
        s.route("Member/changeMyInfo", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> city = s.find("regions", "region_id", r.get("city"));
                Map<String, Object> job = s.find("jobs", "dicValue", r.get("userJobs"));
                if (r.get("nickname").trim().isEmpty() || !r.get("city").isEmpty() && city == null
                        || !r.get("userJobs").isEmpty() && job == null) {
                    return StubServer.err(r, "10040", "资料有误");
                }
                if (!r.get("birthday").isEmpty()) {
                    try {
                        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                        day.setLenient(false);
                        me.put("birthday", String.valueOf(day.parse(r.get("birthday")).getTime() / 1000));
                    } catch (ParseException e) {
                        return StubServer.err(r, "10040", "生日格式有误");
                    }
                }
                me.put("nickname", r.get("nickname").trim());
                if (r.get("sex").matches("[12]")) {
                    me.put("sex", r.get("sex"));
                }
                me.put("city", r.get("city"));
                me.put("cityName", city == null ? "" : city.get("region_name"));
                if (job != null) {
                    me.put("userjobs", r.get("userJobs"));
                    me.put("userJobsName", job.get("dicDescription"));
                }
                me.put("signnature", r.get("signNature"));
                return r.old ? okB("保存成功") : envelope("保存成功");
            }
        });
        s.route("V3/Member/upHeaderPic", new Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                byte[] pic = r.files.get("headerpic");
                if (pic == null || pic.length == 0) {
                    return errA("10041", "请选择头像");
                }
                me.put("headerpic", s.upload(pic, "head" + me.get("memberId") + "_" + r.fileNames.get("headerpic")));
                return okA(map("headerpic", me.get("headerpic")));
            }
        });
        s.route("Member/jobsList", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                if (r.old) {
                    return People.jobs(s, r);
                }
                List<Map<String, Object>> page = Accounts.page(s.table("jobs"), r.num("p", 0));
                return page.isEmpty() ? errA("10021", "暂无数据") : okA(page);
            }
        });
    }

    /** The caller's order named by order_id, or null. */
    static Map<String, Object> order(StubServer s, StubServer.Req r, Map<String, Object> me) {
        Map<String, Object> o = s.find("orders", "order_id", r.get("order_id"));
        return o != null && me.get("memberId").equals(o.get("member_id")) ? o : null;
    }

    /** Sets key to value when the order's status is from; answers mes. */
    static Map<String, Object> change(StubServer s, Map<String, Object> o, String from, String key, String value, String mes) {
        if (o == null || !from.equals(o.get("status"))) {
            return errA("10032", "订单状态不允许此操作");
        }
        o.put(key, value);
        s.log("order " + o.get("order_id") + " " + key + " -> " + value);
        return envelope(mes);
    }

    static Map<String, Object> envelope(String mes) {
        return StubServer.envelopeA("0", mes, "");
    }

    /**
     * Creates a book charge (rent or deposit) that balancePayBook or a pay service then pays. The
     * current app gets the encoded pay data; the older screens get it as order_info, with the id and cost.
     */
    static Object charge(StubServer s, StubServer.Req r, Map<String, Object> me, String kind, String money) {
        String id = "B" + (s.table("book_charges").size() + 1001);
        s.table("book_charges").add(map("order_id", id, "member_id", me.get("memberId"), "kind", kind,
                "money", money, "pay_type", r.get("type"), "status", "0"));
        String pay = encode(map("order_id", id, "order_cost", money, "subject", "deposit".equals(kind) ? "押金" : "租金"));
        return r.old ? okB(map("order_info", pay, "order_id", id, "order_cost", money)) : okA(pay);
    }

    /**
     * Checks the encoded pay password and lowers the balance by cost, logged with reason; the
     * refusal, or null when paid.
     */
    static Map<String, Object> payFromBalance(StubServer s, Map<String, Object> me, String payPasswd, Object cost,
                                              String reason) {
        if (me.get("pay_passwd") == null) {
            return errA("10042", "请先设置支付密码");
        }
        if (!me.get("pay_passwd").equals(password(payPasswd))) {
            s.log("wrong pay password from " + me.get("memberId"));
            return errA("10043", "支付密码错误");
        }
        BigDecimal amount = new BigDecimal(String.valueOf(cost)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal left = balance(me).subtract(amount);
        if (left.signum() < 0) {
            return errA("10044", "余额不足");
        }
        me.put("u_balance", left.toPlainString());
        s.table("balance_log").add(Vip.entry(me, "-" + amount.toPlainString(), reason));
        return null;
    }

    static BigDecimal balance(Map<String, Object> me) {
        Object b = me.get("u_balance");
        return new BigDecimal(b == null ? "0.00" : String.valueOf(b)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The password part of an encoded pay password: Base64("key:password"). */
    static String password(String encoded) {
        try {
            String text = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
            return text.substring(text.lastIndexOf(':') + 1);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String encode(Object data) {
        return Base64.getEncoder().encodeToString(Json.write(data).getBytes(StandardCharsets.UTF_8));
    }

    static String sexName(Object sex) {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }
}
