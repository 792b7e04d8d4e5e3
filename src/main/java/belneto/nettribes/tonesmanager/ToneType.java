package belneto.nettribes.tonesmanager;

/**
 * this type encodes various types of tones
 *
 */
public enum ToneType {
    /**
     * Codes run 0 to 19 in declaration order, so each code equals ordinal(); keep new constants
     * appended with the next number to preserve that match.
     */
    TONE_DIAL(0),
    TONE_RING(1),
    TONE_RING_BACK(2),
    TONE_BUSY(3),
    TONE_CALL_IGNORED(4),
    TONE_IN_CALL_RING(5),
    TONE_IN_CALL_RING_BACK(6),
    TONE_MESSAGE(7),
    TONE_CONNECT_REQ(8),
    TONE_CONNECTED(9),
    TONE_LOCAL_END_SESSION(10),
    TONE_REMOTE_END_SESSION(11),
    TONE_END_CALL(12),
    TONE_NOTIFICATION(13),
    TONE_WARNING(14),
    TONE_CAMERA_CLICK(15),
    TONE_LOSS_DETECTION(16),
    TONE_INVALID(17),
    TONE_TAG_NOTIFICATION(18),
    TONE_GATHER(19);

    /**
     * Fixed integer for the tone, read via getCode(), independent of the constant's name.
     */
    private final int code;

    private ToneType(int code) {
        this.code = code;
    }

    /**
     * returns the internal code or value of the tone.
     */
    public int getCode() {
        return this.code;
    }
}
