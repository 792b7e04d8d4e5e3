package jalvivan.c57server.api.model;

/**
 * Why an install log is reported: a first install or an upgrade over an earlier version.
 */
public enum InstallLogReportReason {
    /**
     * No other reason can be reported; a new case needs a new constant here.
     */
    INSTALL,
    UPGRADE
}
