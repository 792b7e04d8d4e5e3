/*
 * Drives a chat view's keyboard, hint, refresh and scrolling, and supplies its message map.
 */
package belneto.nettribes.chaton.model;

public interface ChatOnPresenter extends MessageMapProvider {
    void onAttach();
    void setHint(String hint);
    void showKeyboard();
    void hideKeyboard();
    void refresh();
    void scrollToBottom();
}
