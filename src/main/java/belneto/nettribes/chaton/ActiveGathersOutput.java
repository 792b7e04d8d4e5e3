/*
 * Plain mutable holder for one result about a gather: the gather itself, a flag for its invite, a
 * flag for the gather, and a local timestamp. Each accessor only reads or writes its field, and
 * toString prints all four values for logging.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.GatherApi;

public class ActiveGathersOutput
{
    private GatherApi gather;
    private boolean    inviteActive;
    private boolean    gatherActive;
    /**
     * Stored and returned unchanged; nothing here computes or adjusts it, and it reads 0 until
     * set.
     */
    private long       localTsNoDrift;

    public GatherApi getGather() {
        return gather;
    }

    public void setGather(GatherApi gather) {
        this.gather = gather;
    }

    public boolean isInviteActive() {
        return inviteActive;
    }

    public void setInviteActive(boolean inviteActive) {
        this.inviteActive = inviteActive;
    }

    public boolean isGatherActive() {
        return gatherActive;
    }

    public void setGatherActive(boolean gatherActive) {
        this.gatherActive = gatherActive;
    }

    public long getLocalTsNoDrift() {
        return localTsNoDrift;
    }

    public void setLocalTsNoDrift(long localTsNoDrift) {
        this.localTsNoDrift = localTsNoDrift;
    }

    @Override
    public String toString() {
        return "ActiveGathersHandlerOutput{" +
                "gather=" + gather +
                ", inviteActive=" + inviteActive +
                ", gatherActive=" + gatherActive +
                ", localTsNoDrift=" + localTsNoDrift +
                '}';
    }
}
