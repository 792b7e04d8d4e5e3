// Stand-in for the emojicon library's EmojiconEditText (github.ankushsachdeva.emojicon; no registry
// serves the library): an EditText that keeps the emoji typed into it at the emojicon size.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        emojiconSize = (int) getTextSize();
    }

    /**
     * Ignores attrs for the emoji size, unlike the library, which reads emojiconSize there.
     */
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emojiconSize = (int) getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (emojiconSize > 0 && getText() != null) {
            EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
        }
    }

    /** Sets the size of the emoji, in pixels. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
    }
}
