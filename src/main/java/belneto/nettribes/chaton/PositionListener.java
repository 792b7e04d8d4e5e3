package belneto.nettribes.chaton;

/**
 * Events of a message editor: its line count, its member suggestions and its focus.
 */
public interface PositionListener {
    void onListNotFocused();
    /**
     * The argument is the editor's line count.
     */
    void onCursorAtPosition(int lineCount);
    void onListHided();
    void onReviewStripShown();
    void onReviewStripHided();
    void onSuggestionShown();
    void onSuggestionHided();
    void onFocused(int hasFocus);
}
