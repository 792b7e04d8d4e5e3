package belneto.nettribes.picturetribe;

/**
 * Told when the picture tribe for the selected pictures has been set up.
 */
public interface PictureTribeListener {
    /**
     * Called on the UI thread after both session triggers have fired.
     */
    void onPictureTribeCreated();
}
