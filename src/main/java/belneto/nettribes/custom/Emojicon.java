package belneto.nettribes.custom;

/**
 * One emoji picked from the emoji popup: the text that it inserts.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
