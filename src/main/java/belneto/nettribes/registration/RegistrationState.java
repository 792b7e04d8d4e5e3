package belneto.nettribes.registration;

/**
 * This enum defines the SIP registration states.
 * 
 */
public enum RegistrationState {
    /**
     * Each constant carries a fixed integer code: 0, 1 and 2.
     */
    UNREGISTERED(0),
    TRYING(1),
    REGISTERED(2);
    private int code;
    
    RegistrationState(int code) {
        this.code = code;
    }
}
