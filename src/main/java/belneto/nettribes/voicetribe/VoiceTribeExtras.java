package belneto.nettribes.voicetribe;

/**
 * Extras of a voice tribe that the UI controller keeps while the host starts it
 * (UIController.setVoiceTribeExtras); the controller drops them on reset.
 */
public class VoiceTribeExtras {

    /**
     * Has no fields, so every instance carries the same empty data.
     */
    public VoiceTribeExtras() {
    }
}
