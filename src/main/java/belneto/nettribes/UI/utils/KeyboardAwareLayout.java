package belneto.nettribes.UI.utils;

/**
 * Implemented by layouts that report the keyboard showing and hiding to a ChatListCallback.
 */
public interface KeyboardAwareLayout {
    /**
     * Keyboard events related to the KeyboardAwareLayout itself
     */
     void setKeyboardEventListener(ChatListCallback keyboardEventListener);
}
