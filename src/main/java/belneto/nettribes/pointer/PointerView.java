package belneto.nettribes.pointer;

/**
 * Interface class representing whatever
 * is at the top level of any view that wants
 * to use the drawing functionality exposed
 * in this library
 */
public interface PointerView {
    /**
     * invoked when the pointers have
     * changed (drawn, moved or cleared)
     * and the view must redraw them
     */
    public void redrawPointers();

    /**
     * fetches the height of the current view
     *
     * @return
     */
    public int getHeightOfView();

    /**
     * fetches the width of the current view
     *
     * @return
     */
    public int getWidthOfView();
}
