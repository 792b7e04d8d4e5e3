package jalvivan.chat.api.model;

import jalvivan.chat.api.model.enums.GatherMediaState;

/**
 * Input of a periodic gather sync: a sync input that also carries the playback state.
 */
public class GatherPeriodicSyncInput extends GatherSyncInput {
    /**
     * The constructor does not set it, so it stays null until setGatherMediaState is called.
     */
    private GatherMediaState gatherMediaState;

    public GatherPeriodicSyncInput(String userId, long time) {
        super(userId, time);
    }

    public GatherMediaState getGatherMediaState() {
        return gatherMediaState;
    }

    public void setGatherMediaState(GatherMediaState gatherMediaState) {
        this.gatherMediaState = gatherMediaState;
    }
}
