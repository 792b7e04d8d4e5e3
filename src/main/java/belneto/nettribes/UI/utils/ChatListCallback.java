/*
 * Receives two argument-free notifications: keyboard shown and keyboard hidden.
 */
package belneto.nettribes.UI.utils;

public interface ChatListCallback {
    void onKeyboardShown();

    void onKeyboardHidden();
}
