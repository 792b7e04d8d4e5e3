package belneto.nettribes.tribe;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.connectivity.FallbackDetails;

/**
 * A participant of a tribe as the tribe tracks it: its native position, invite status, mute and
 * sharing flags, its loaded profile and its connection state.
 */
public class TribeMember {
    public final String userId;
    public int position;
    public InviteStatus status;
    public boolean muted;
    public boolean ready;
    private UserProfileStd profile;
    private final FallbackDetails connection;

    public TribeMember(String userId) {
        this.userId = userId;
        this.position = -1;
        this.status = InviteStatus.UNINVITED;
        this.muted = false;
        this.ready = false;
        this.connection = new FallbackDetails();
    }

    public String getUserId() {
        return userId;
    }

    public int getPosition() {
        return position;
    }

    public InviteStatus getStatus() {
        return status;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setProfile(UserProfileStd profile) {
        this.profile = profile;
    }

    /**
     * @return the display name from the loaded profile, or null while no profile is loaded
     */
    public String getDisplayName() {
        return (null == profile) ? null : profile.getDisplayName();
    }

    public FallbackDetails getConnection() {
        return connection;
    }
}
