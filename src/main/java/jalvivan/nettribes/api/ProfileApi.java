/*
 * Declares profile reads at several detail levels, picture loading, blocking and presence.
 * UserProfileStd comes from four getters and UserProfileFull from two, while several methods
 * return cache-layer loaders rather than profile models.
 */
package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.ProfilePictureType;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FollowingFetch;
import jalvivan.nettribes.cache.MutualConnectionsPageFetch;
import jalvivan.nettribes.cache.UserLocalSearchFetcher;
import jalvivan.nettribes.cache.UserSearch;

/**
 * ProfileApi — profile reads/writes, pictures, presence, profile settings,
 * search and blocking.
 */
public interface ProfileApi {

    UserProfileStd getMyProfile();

    void refreshProfile();

    UserProfileStd getProfileSummary(String userId);

    UserProfileStd getProfile(String userId);

    UserProfileStd getProfileCompact(String userId);

    UserProfileFull getFullProfile(String userId);

    /**
     * Returns the cache-layer UserSearch, and getProfileDetails likewise returns a
     * UserLocalSearchFetcher rather than a profile.
     */
    UserSearch getProfileStats(String userId);

    UserLocalSearchFetcher getProfileDetails(String userId);

    UserProfileFull fetchFullProfile(String userId);

    /**
     * Returns raw image bytes for the requested picture type, so the caller decodes them.
     */
    byte[] loadProfilePicture(String userId, ProfilePictureType pictureType);

    void blockUser(String userId, UserIdentity userIdentity);

    void setPresence(String userId, PresenceStatus presenceStatus);

    /**
     * Takes the UserIdentity first and the user id second, the reverse of the order blockUser
     * uses.
     */
    FollowingFetch getProfileStatus(UserIdentity userIdentity, String userId);

    MutualConnectionsPageFetch getProfileSettings(UserIdentity userIdentity, String userId);
}
