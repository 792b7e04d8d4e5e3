/*
 * Holds one BadNetworkInfo per report source plus the level now on screen. The class only stores
 * and returns these values; picking what to show from the sources, and keeping the displayed value
 * in step, is left to its callers.
 */
package belneto.nettribes.connectivity;

/**
 * Per-member connection state: the last report from each source (transmit fallback, network
 * manager, local and remote receive loss, the preferred receive report) and what is shown now.
 */
public class FallbackDetails {
    /**
     * Every field starts at NONE, so a member with no reports yet reads as level 0, and a getter
     * returns null only if a caller has set null.
     */
    private BadNetworkInfo txBadNetworkInfo = BadNetworkInfo.NONE;
    private BadNetworkInfo nwMgrBadNetworkInfo = BadNetworkInfo.NONE;
    private BadNetworkInfo rxLocalBadNetworkInfo = BadNetworkInfo.NONE;
    private BadNetworkInfo rxRemoteBadNetworkInfo = BadNetworkInfo.NONE;
    private BadNetworkInfo prefRxBadNetworkInfo = BadNetworkInfo.NONE;
    /**
     * Kept apart from the source values so that a caller can tell whether the level it picks
     * differs from the one already shown.
     */
    private BadNetworkInfo currentlyDisplayedBadNetworkInfo = BadNetworkInfo.NONE;

    public BadNetworkInfo getTxBadNetworkInfo() {
        return txBadNetworkInfo;
    }

    public void setTxBadNetworkInfo(BadNetworkInfo info) {
        this.txBadNetworkInfo = info;
    }

    public BadNetworkInfo getNwMgrBadNetworkInfo() {
        return nwMgrBadNetworkInfo;
    }

    public void setNwMgrBadNetworkInfo(BadNetworkInfo info) {
        this.nwMgrBadNetworkInfo = info;
    }

    public BadNetworkInfo getRxLocalBadNetworkInfo() {
        return rxLocalBadNetworkInfo;
    }

    public void setRxLocalBadNetworkInfo(BadNetworkInfo info) {
        this.rxLocalBadNetworkInfo = info;
    }

    public BadNetworkInfo getRxRemoteBadNetworkInfo() {
        return rxRemoteBadNetworkInfo;
    }

    public void setRxRemoteBadNetworkInfo(BadNetworkInfo info) {
        this.rxRemoteBadNetworkInfo = info;
    }

    public BadNetworkInfo getPrefRxBadNetworkInfo() {
        return prefRxBadNetworkInfo;
    }

    public void setPrefRxBadNetworkInfo(BadNetworkInfo info) {
        this.prefRxBadNetworkInfo = info;
    }

    public BadNetworkInfo getCurrentlyDisplayedBadNetworkInfo() {
        return currentlyDisplayedBadNetworkInfo;
    }

    public void setCurrentlyDisplayedBadNetworkInfo(BadNetworkInfo info) {
        this.currentlyDisplayedBadNetworkInfo = info;
    }
}
