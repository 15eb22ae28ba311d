package stubserver;

/** Ordering food: menus per store, set meals, orders from the cart (issue 9). */
final class Menus {
    static void register(final StubServer s) {
    }
}
