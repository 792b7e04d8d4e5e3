// Stand-in for the emojicon library fork's OnConfigurationChangeListener (github.ankushsachdeva.emojicon;
// no registry serves the library): told that the emoji area's width grew (2) or shrank (1).
package github.ankushsachdeva.emojicon;

public interface OnConfigurationChangeListener {
    void onConfigurationChange(int change);
}
