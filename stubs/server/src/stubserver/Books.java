package stubserver;

import static stubserver.StubServer.envelopeA;
import static stubserver.StubServer.errA;
import static stubserver.StubServer.map;
import static stubserver.StubServer.okA;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Borrowing books: the deposit (the member's field deposit, held while above 0), loans (table
 * loans: end_time "" and status "0" while on loan), rent and returns. Rent accrues at
 * the seed's book_day_rent for each whole day on loan, up to the deposit; rent paid is kept on
 * the loan (rent_paid).
 */
final class Books {
    static final String TIME = "yyyy-MM-dd HH:mm";

    static void register(final StubServer s) {
        s.route("Book/checkBookStuts", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                return okA(map("book_status", loan(s, me) == null ? "0" : "1",
                        "deposit_status", hasDeposit(me) ? "1" : "0", "money", s.db.get("book_deposit")));
            }
        });
        s.route("Book/getBookDetail", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> book = s.find("books", "isbn", r.get("code"));
                return book == null ? errA("10030", "未找到该图书") : okA(map("book_name", book.get("book_name")));
            }
        });
        s.route("Book/borrowBook", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                Map<String, Object> book = s.find("books", "isbn", r.get("code"));
                if (r.me == null || book == null) {
                    return StubServer.err(r, "10030", "未找到该图书");
                }
                if (!hasDeposit(r.me)) {
                    return StubServer.err(r, "10031", "请先缴纳押金");
                }
                if (loan(s, r.me) != null) {
                    return StubServer.err(r, "10032", "请先归还在借的图书");
                }
                s.table("loans").add(map("id", s.nextId("loans", "id"), "member_id", r.me.get("memberId"),
                        "book_id", book.get("id"), "book_name", book.get("book_name"),
                        "start_time", new SimpleDateFormat(TIME).format(new Date()), "end_time", "", "status", "0",
                        "rent_paid", "0.00"));
                s.log(r.me.get("memberId") + " borrows " + book.get("isbn"));
                return r.old ? StubServer.okB("借阅成功") : envelopeA("0", "借阅成功", "");
            }
        });
        s.route("Book/borrowLog", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> l : s.table("loans")) {
                    if (me.get("memberId").equals(l.get("member_id"))) {
                        Map<String, Object> book = s.find("books", "id", l.get("book_id"));
                        rows.add(0, map("id", l.get("id"), "book_id", l.get("book_id"), "book_name", l.get("book_name"),
                                "image", book == null ? "" : OldMisc.image(s, book.get("image")),
                                "money", "0".equals(l.get("status")) ? rent(s, l).toPlainString() : l.get("money"),
                                "start_time", l.get("start_time"), "end_time", l.get("end_time"), "status", l.get("status"),
                                "b_time", "借阅" + days(l) + "天"));
                    }
                }
                List<Map<String, Object>> page = Accounts.page(rows, r.num("p", 0));
                @SuppressWarnings("unchecked")
                Map<String, Object> answer = (Map<String, Object>) (page.isEmpty() && r.num("p", 0) > 0
                        ? StubServer.err(r, "10021", "暂无数据") : StubServer.ok(r, page));
                answer.put("money", deposit(me).toPlainString());
                answer.put("instruction", s.db.get("book_instruction"));
                return answer;
            }
        });
        s.route("Book/borrowingBookInfo", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                Map<String, Object> l = loan(s, me);
                if (l == null) {
                    return StubServer.err(r, "10033", "您没有在借的图书");
                }
                BigDecimal due = rent(s, l).subtract(new BigDecimal(String.valueOf(l.get("rent_paid"))));
                Map<String, Object> book = s.find("books", "id", l.get("book_id"));
                Map<String, Object> d = map("money", due.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "image", book == null ? "" : OldMisc.image(s, book.get("image")), "book_name", l.get("book_name"),
                        "borrowed_time", String.valueOf(time(l) / 1000), "b_time", "借阅" + days(l) + "天");
                return StubServer.ok(r, d);
            }
        });
        s.route("book/depositBack", new Orders.Own() {
            @Override
            Object own(StubServer.Req r, Map<String, Object> me) {
                if (loan(s, me) != null) {
                    return errA("10034", "请先到前台退还书籍");
                }
                if (!hasDeposit(me)) {
                    return errA("10035", "您的押金为0");
                }
                me.put("u_balance", Orders.balance(me).add(deposit(me)).toPlainString());
                s.table("balance_log").add(Vip.entry(me, "+" + deposit(me).toPlainString(), "押金退回"));
                me.put("deposit", "0.00");
                s.log("deposit of " + me.get("memberId") + " refunded to the balance");
                return okA("押金已退回余额");
            }
        });
        s.route("public/getSocket", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Req r) {
                return okA(map("ip", s.frontDesk.host(), "port", String.valueOf(s.frontDesk.port())));
            }
        });
    }

    /** The member's book on loan, or null. */
    static Map<String, Object> loan(StubServer s, Map<String, Object> member) {
        for (Map<String, Object> l : s.table("loans")) {
            if (member.get("memberId").equals(l.get("member_id")) && "".equals(l.get("end_time")) && "0".equals(l.get("status"))) {
                return l;
            }
        }
        return null;
    }

    static BigDecimal deposit(Map<String, Object> member) {
        Object d = member.get("deposit");
        return new BigDecimal(d == null ? "0.00" : String.valueOf(d)).setScale(2, RoundingMode.HALF_UP);
    }

    static boolean hasDeposit(Map<String, Object> member) {
        return deposit(member).signum() > 0;
    }

    /** When the loan started, in ms (now if unknown). */
    static long time(Map<String, Object> loan) {
        try {
            return new SimpleDateFormat(TIME).parse((String) loan.get("start_time")).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Whole days the loan has run. */
    static long days(Map<String, Object> loan) {
        return (System.currentTimeMillis() - time(loan)) / 86400000L;
    }

    /** The rent a loan has run up by now. */
    static BigDecimal rent(StubServer s, Map<String, Object> loan) {
        BigDecimal rent = new BigDecimal(String.valueOf(s.db.get("book_day_rent"))).multiply(BigDecimal.valueOf(days(loan)));
        return rent.min(new BigDecimal(String.valueOf(s.db.get("book_deposit")))).setScale(2, RoundingMode.HALF_UP);
    }

    /** Ends the loan (the front desk took the book back). */
    static void giveBack(StubServer s, Map<String, Object> loan) {
        loan.put("money", rent(s, loan).toPlainString());
        loan.put("end_time", new SimpleDateFormat(TIME).format(new Date()));
        loan.put("status", "1");
        s.log("loan " + loan.get("id") + " of " + loan.get("member_id") + " returned");
    }
}
