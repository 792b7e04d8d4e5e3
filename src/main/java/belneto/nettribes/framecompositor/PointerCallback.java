package belneto.nettribes.framecompositor;

/**
 * Told about a tap on the picture view when no pointer is being placed (the screen toggles its
 * controls).
 */
public interface PointerCallback {
    /**
     * Called for every confirmed single tap while pointerShown is true.
     */
    void onPointer();
}
