// Working replacement for the Emojicon library (io.github.rockerhieu), not served by any registry.
package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Holder of the emoji click listener. The grid itself is part of {@link EmojiconsFragment},
 * which tells the hosting Activity through this interface.
 */
public final class EmojiconGridFragment {
    /** Implemented by the Activity that hosts an {@link EmojiconsFragment}. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private EmojiconGridFragment() {
    }
}
