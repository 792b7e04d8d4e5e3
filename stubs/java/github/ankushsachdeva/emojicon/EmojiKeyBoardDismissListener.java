// Stand-in for the emojicon library fork's EmojiKeyBoardDismissListener (github.ankushsachdeva.emojicon;
// no registry serves the library): told when the emoji keyboard popup is dismissed.
package github.ankushsachdeva.emojicon;

public interface EmojiKeyBoardDismissListener {
    void onKeyboardDismiss();
}
