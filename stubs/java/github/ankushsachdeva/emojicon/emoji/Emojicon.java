// Stand-in for the emojicon library's Emojicon (github.ankushsachdeva.emojicon.emoji; ankushsachdeva's
// emoji keyboard, which no registry serves): one emoji of the keyboard, as the text it inserts.
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
