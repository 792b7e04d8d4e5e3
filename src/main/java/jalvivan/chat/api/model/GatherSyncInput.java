package jalvivan.chat.api.model;

/**
 * Input of a gather sync step: the user who acted and the media position (-1 when none).
 */
public class GatherSyncInput {
    private String userId;
    /**
     * -1 marks that no position was given. Test for it before treating the value as a position.
     */
    private long time;

    public GatherSyncInput(String userId, long time) {
        this.userId = userId;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }
}
