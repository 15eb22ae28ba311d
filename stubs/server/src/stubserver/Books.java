package stubserver;

/** Borrowing books: deposit, loans, rent, returns (issue 8). */
final class Books {
    static void register(final StubServer s) {
    }
}
