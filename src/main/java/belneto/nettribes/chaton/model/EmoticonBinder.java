package belneto.nettribes.chaton.model;

import android.widget.EditText;

import belneto.nettribes.chaton.WrappedEmoticonsLayout;

/**
 * Sends chat text: the tagged text typed in an input field, or a given text.
 */
public interface EmoticonBinder {
    void sendTaggedText(EditText editText, WrappedEmoticonsLayout wrappedEmoticonsLayout);
    void sendText(String message);
}
