package belneto.nettribes.tribe;

/**
 * Description of a tribe session. The host sends it as JSON with each invite, and the invitee
 * reads it back (AppService). type is the TribeKind ordinal and perm the TribePermissions flags.
 */
public class TribeInfo2 {
    public String tribeId;
    private String title;
    private String desc;
    private String hostName;
    private int perm;
    private int type;
    private int tribeMode;

    public TribeInfo2() {
    }

    public TribeInfo2(TribeInfo2 other) {
        this.tribeId = other.tribeId;
        this.title = other.title;
        this.desc = other.desc;
        this.hostName = other.hostName;
        this.perm = other.perm;
        this.type = other.type;
        this.tribeMode = other.tribeMode;
    }

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTribeMode(int tribeMode) {
        this.tribeMode = tribeMode;
    }

    @Override
    public String toString() {
        return "TribeInfo2{tribeId=" + tribeId + ", title=" + title + ", type=" + type
                + ", perm=" + perm + ", tribeMode=" + tribeMode + "}";
    }
}
