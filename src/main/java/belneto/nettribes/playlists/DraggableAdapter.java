package belneto.nettribes.playlists;

/**
 * An adapter whose items DynamicGridView can reorder by dragging.
 */
public interface DraggableAdapter {
    /**
     * Moves the item at from to position to, shifting the items between.
     */
    void reorder(int from, int to);
}
