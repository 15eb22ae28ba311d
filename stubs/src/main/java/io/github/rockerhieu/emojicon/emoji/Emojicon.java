// Working replacement for the Emojicon library (io.github.rockerhieu), not served by any registry.
package io.github.rockerhieu.emojicon.emoji;

/** One emoji, as the text that shows it. */
public class Emojicon {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
