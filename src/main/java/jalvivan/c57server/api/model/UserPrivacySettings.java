/*
 * Holds a single privacy setting, the ProfileVisibility for a user's connections, in a bean with a
 * plain getter and setter.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra JSON properties are ignored, so input carrying settings this class lacks still
 * deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserPrivacySettings {
    private ProfileVisibility connectionsVisibility;

    public ProfileVisibility getConnectionsVisibility() {
        return connectionsVisibility;
    }

    public void setConnectionsVisibility(ProfileVisibility connectionsVisibility) {
        this.connectionsVisibility = connectionsVisibility;
    }

    @Override
    public String toString() {
        return "UserPrivacySettings [connectionsVisibility="
                + connectionsVisibility + "]";
    }

}
