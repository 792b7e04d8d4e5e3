/*
 * Splits text into space-delimited tokens for a MultiAutoCompleteTextView, so completion works on
 * the word at the cursor and each chosen completion is followed by a space.
 */
package belneto.nettribes.chaton;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        // In "hi @jo x" with cursor 3 the scan stops at the space at 6; with no later space the
        // result is the text length.
        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back to just after the previous space, then skips spaces up to the cursor; in "hi
        // @jo" with cursor 6 the start is 3.
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i > 0 && text.charAt(i - 1) == ' ') {
            return text;
        } else {
            // Spanned input gets a new SpannableString with every span copied at the same offsets,
            // so styling on the completed token survives the added space.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text+ " ");
                TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text+ " ";
            }
        }
    }
}
