// Stand-in for the emojicon library's EmojiconHandler (github.ankushsachdeva.emojicon; no registry
// serves the library, nor its emoji images): addEmojis() sets every emoji in a text to the emojicon
// size (in pixels), so the system's emoji font draws them at that size.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public final class EmojiconHandler {
    private EmojiconHandler() {
    }

    /**
     * Matches whole code point ranges; the library marks only the emoji it has images for.
     */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2190 && codePoint <= 0x21FF) || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || codePoint == 0x3030 || codePoint == 0x303D;
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        for (AbsoluteSizeSpan old : text.getSpans(0, text.length(), EmojiSizeSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int end = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                // Joiners, variation selectors and skin tones that follow belong to the same emoji.
                while (end < text.length()) {
                    int next = Character.codePointAt(text, end);
                    if (next == 0x200D || (next >= 0xFE00 && next <= 0xFE0F) || (next >= 0x1F3FB && next <= 0x1F3FF)
                            || (text.charAt(end - 1) == 0x200D && isEmoji(next))) {
                        end += Character.charCount(next);
                    } else {
                        break;
                    }
                }
                text.setSpan(new EmojiSizeSpan(emojiSize), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
    }

    private static final class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int size) {
            super(size);
        }
    }
}
