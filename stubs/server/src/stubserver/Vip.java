package stubserver;

/** The member centre: points, sign-in, balance, recharge, vouchers, level, tasks, VIP activities (issue 5). */
final class Vip {
    static void register(final StubServer s) {
    }
}
