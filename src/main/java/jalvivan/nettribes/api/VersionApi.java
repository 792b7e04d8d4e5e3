/*
 * Declares app version queries: two update-type checks, a VersionInfo model, and the version name,
 * notes by version code and build number as strings.
 */
package jalvivan.nettribes.api;

import jalvivan.nettribes.api.model.UpdateType;
import jalvivan.nettribes.api.model.VersionInfo;

public interface VersionApi {
    UpdateType checkUpdateType();

    UpdateType getRequiredUpdateType();

    VersionInfo getVersionInfo();

    String getVersionName();

    String getVersionNotes(String versionCode);

    String getBuildNumber();
}
