package belneto.nettribes.chaton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import belneto.nettribes.UI.utils.ChatListCallback;
import belneto.nettribes.UI.utils.KeyboardAwareLayout;

/**
 * Root of the media conversation screen. The chat window resizes for the soft keyboard
 * (adjustResize), so a height loss of more than a quarter of the screen at the same width is the
 * keyboard coming up, and the height coming back is the keyboard going away.
 */
public class KeyboardAwareRelativeLayout extends RelativeLayout implements KeyboardAwareLayout {

    private ChatListCallback keyboardEventListener;
    private boolean keyboardShown;

    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setKeyboardEventListener(ChatListCallback keyboardEventListener) {
        this.keyboardEventListener = keyboardEventListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (no old height) and a rotation (new width) are no keyboard change.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // A quarter of the display height, so that smaller resizes are not taken for the keyboard.
        // For example, a 1920-pixel-high display gives a threshold of 480.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        // keyboardShown keeps each event to one call per change. The listener must be set before
        // the first resize after layout, because it is called without a null check.
        if (!keyboardShown && oldh - h > threshold) {
            keyboardShown = true;
            keyboardEventListener.onKeyboardShown();
        } else if (keyboardShown && h - oldh > threshold) {
            keyboardShown = false;
            keyboardEventListener.onKeyboardHidden();
        }
    }
}
