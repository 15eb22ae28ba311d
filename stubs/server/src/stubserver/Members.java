package stubserver;

/** A member's page: follow, block, complaint, visited stores; book scans (issue 4). */
final class Members {
    static void register(final StubServer s) {
    }
}
