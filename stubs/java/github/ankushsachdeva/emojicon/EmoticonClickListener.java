// Stand-in for the emojicon library fork's EmoticonClickListener (github.ankushsachdeva.emojicon;
// no registry serves the library): told the text of the emoji picked in the emoji keyboard.
package github.ankushsachdeva.emojicon;

public interface EmoticonClickListener {
    void onEmoticonClick(String emoticon);
}
