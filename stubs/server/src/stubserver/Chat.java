package stubserver;

/** Conversations between members: lists, messages, unread counts (issue 7). */
final class Chat {
    static void register(final StubServer s) {
    }
}
