package belneto.nettribes.chaton.model;

import android.widget.EditText;

import belneto.nettribes.chaton.WrappedEmoticonsLayout;

/**
 * Connects an input field to an emoticon layout.
 */
public interface EmoticonBinder {
    void bindEmoticons(EditText editText, WrappedEmoticonsLayout wrappedEmoticonsLayout);
    void sendText(String message);
}
