// Stand-in for Simple Facebook's SimpleFacebookConfiguration (com.sromku.simple.fb; the Facebook login
// helper library, which can't be had here): the app id, namespace, permissions and audience of logins.
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the settings a login uses; in this stub only SimpleFacebook reads back the app id and
 * permissions, while the namespace and default audience are kept but never read.
 */
public final class SimpleFacebookConfiguration {
    private final String appId;
    private final String namespace;
    private final List<Permission> permissions;
    private final DefaultAudience defaultAudience;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        namespace = builder.namespace;
        permissions = Arrays.asList(builder.permissions);
        defaultAudience = builder.defaultAudience;
    }

    String getAppId() {
        return appId;
    }

    List<Permission> getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private Permission[] permissions = new Permission[0];
        private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDefaultAudience(DefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
