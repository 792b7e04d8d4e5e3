package belneto.nettribes.tribe;

/**
 * Fallback that the native layer reports for a member's transmit path (networkFallbackInfo).
 * The codes follow the network loss report: 0 none, 1 report loss, 2 observation, 3 drop user.
 */
public enum TribeFallback {
    TRIBE_FALLBACK_NONE(0),
    TRIBE_FALLBACK_REPORT_LOSS(1),
    TRIBE_FALLBACK_OBSERVATION_MODE(2),
    TRIBE_FALLBACK_DROP_USER(3);

    private final int value;

    TribeFallback(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
