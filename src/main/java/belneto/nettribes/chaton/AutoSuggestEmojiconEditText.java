/*
 * Multi-token autocomplete text field that redraws emoji as images at a fixed size whenever its
 * text changes.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.MultiAutoCompleteTextView;

import github.ankushsachdeva.emojicon.EmojiconHandler;

public class AutoSuggestEmojiconEditText extends MultiAutoCompleteTextView {
    private int emojiconSize;

    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
    }

    public AutoSuggestEmojiconEditText(Context context) {
        this(context, null);
    }

    public AutoSuggestEmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    protected void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, iml.tribeway.R.styleable.Emojicon);
        // The size is fixed at 25dp converted to pixels, for example 50 px at a density of 2.0.
        // setEmojiconSize can change it later.
        emojiconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25,getResources().getDisplayMetrics());
        a.recycle();

        // Setting the current text again fires onTextChanged, so any initial text also gets its
        // emoji spans.
        setText(getText());
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The whole text is rescanned on every change, not just the changed range.
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
    }
}
