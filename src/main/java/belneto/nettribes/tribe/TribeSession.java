package belneto.nettribes.tribe;

/**
 * An incoming tribe invite: the tribe's info, the inviting user, the invite's native id and the
 * tribe's permissions.
 */
public class TribeSession {
    private final TribeInfo2 info;
    private final String tribeId;
    private final int state;
    private final TribePermissions permissions;

    public TribeSession(TribeInfo2 info, String tribeId, int state, TribePermissions permissions) {
        this.info = info;
        this.tribeId = tribeId;
        this.state = state;
        this.permissions = permissions;
    }

    public TribeInfo2 getInfo() {
        return info;
    }

    public String getTribeId() {
        return tribeId;
    }

    public int getState() {
        return state;
    }

    public TribePermissions getPermissions() {
        return permissions;
    }
}
