package belneto.nettribes.custom;

/**
 * One emoji picked from the emoji popup: the keyboard's emoji, handed to the popup's listener.
 */
public class Emojicon extends github.ankushsachdeva.emojicon.emoji.Emojicon {

    public Emojicon(String emoji) {
        // The emoji string is handed on unchanged.
        super(emoji);
    }
}
