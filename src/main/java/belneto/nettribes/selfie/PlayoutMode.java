package belneto.nettribes.selfie;

/**
 * Specifies different audio playout modes
 */
public enum PlayoutMode {
    SPEAKER_MODE,
    EARPIECE_MODE
}
