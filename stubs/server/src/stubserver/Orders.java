package stubserver;

/** Orders and paying: order list and detail, cancel, review, refund, balance payments; settings and profile (issue 6). */
final class Orders {
    static void register(final StubServer s) {
    }
}
