/*
 * Converts server-side user profiles, settings and connection notifications into the client model,
 * and wraps profile and connection lists into cursor-bearing pages. mapProfileStd is the core
 * step: mapProfileCache, mapProfileFull and mapSelfProfile call it first and then add their own
 * fields from the same social facet. The settings mappers and mapProfileStd log and return null
 * when either argument is null, while the two profile list mappers drop null elements and return
 * an empty list for null input. The field-name lists nest, with self and full both built on the
 * standard list.
 */
package jalvivan.nettribes.convert;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ConnectionNotification;
import jalvivan.c57server.api.model.ConnectionNotificationList;
import jalvivan.c57server.api.model.ProfilePictureSize;
import jalvivan.c57server.api.model.ServerMiscSettings;
import jalvivan.c57server.api.model.UserAccountSettings;
import jalvivan.c57server.api.model.UserPrivacySettings;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileFacet;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.SettingsOps;
import jalvivan.nettribes.api.model.AccountSettings;
import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.ProfilePictureType;
import jalvivan.nettribes.api.model.SelfUserProfile;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileStd;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileMapper {
    
    /**
     * Created on the first getInstance call and then shared by every caller, TribeInfoMapper
     * included.
     */
    private static UserProfileMapper instance = null;

    private List<String> basicFields = new ArrayList<String>();
    private List<String> standardFields = new ArrayList<String>();
    private List<String> fullFields = new ArrayList<String>();
    /**
     * Standard names plus dob and gender; unlike fullFields it holds no real names, counts or
     * contact data.
     */
    private List<String> selfFields = new ArrayList<String>();

    private UserProfileMapper() {
        // Basic Fields
        basicFields.add("userId");
        basicFields.add("displayName");
        basicFields.add("useDefaultProfilePicture");
        basicFields.add("ProfilePictureUri");

        // Standard Fields
        standardFields.addAll(basicFields);
        standardFields.add("connectionStatus");
        standardFields.add("connectionType");
        standardFields.add("canConnect");
        standardFields.add("follower");
        standardFields.add("following");
        
        // Self fields
        selfFields.addAll(standardFields);
        selfFields.add("dob");
        selfFields.add("gender");

        // Full fields
        fullFields.addAll(standardFields);
        fullFields.add("firstName");
        fullFields.add("middleName");
        fullFields.add("lastName");
        fullFields.add("dob");
        fullFields.add("gender");
        fullFields.add("emailIds");
        fullFields.add("mobileNumbers");
        fullFields.add("numberOfConnections");
        fullFields.add("numberOfMutualConnections");
        fullFields.add("memberSince");
        fullFields.add("numFollowers");
        fullFields.add("numFollowing");
    }
    
    public static UserProfileMapper getInstance() {
        if (null == instance) {
            instance = new UserProfileMapper();
        }

        return instance;
    }
    
    /**
     * Returns the stored list itself, so a caller's changes affect every later caller of the
     * singleton.
     */
    public List<String> getStandardFields() {
        return standardFields;
    }
    
    public List<String> getFullFields() {
        return fullFields;
    }
    
    public List<String> getSelfFields() {
        return selfFields;
    }

    
    public List<String> getBasicFields() {
        return basicFields;
    }
    
    /**
     * Checks to before from, so with both null the "To object is null" message is the one logged.
     * Only contactsVisibility comes from the source; the post option, tribe visibility and post
     * visibility are always the SettingsOps defaults.
     */
    public PrivacySettings mapPrivacy(UserPrivacySettings from, PrivacySettings to) {
        if (null == to) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "Unexpected error. To object is null");
            to = null;
        } else if (null == from) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "FROM OBJECT IS NULL");
            to = null;
        } else {
            to.setFbPostOption(SettingsOps.DEFAULT_FB_POST_OPTION);
            to.setTribeVisibility(SettingsOps.DEFAULT_TRIBE_VISIBILITY);
            to.setFbPostVisibility(SettingsOps.DEFAULT_FB_POST_VISIBILITY);
            to.setContactsVisibility(from.getConnectionsVisibility());
        }
        return to;
    }
    
    /**
     * Same null handling as mapPrivacy; only the expiry date is copied.
     */
    public AccountSettings mapAccountSettings(UserAccountSettings from, AccountSettings to) {
        if (null == to) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "Unexpected error. To object is null");
            to = null;
        } else if (null == from) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "FROM OBJECT IS NULL");
            to = null;
        } else {
            to.setSubscriptionExpires(from.getExpiryDate());
        }
        return to;
    }
    
    /**
     * Same null handling as mapPrivacy; copies the post flag and the intro video URI.
     */
    public MiscSettings mapMiscSettings(ServerMiscSettings from, MiscSettings to) {
        if (null == to) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "Unexpected error. To object is null");
            to = null;
        } else if (null == from) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "FROM OBJECT IS NULL");
            to = null;
        } else {
            to.setFbPostAvailable(from.isFbPostEnabled());
            to.setIntroVideo(from.getIntroVideoUri());
        }
        return to;
    }

    /**
     * Returns null, not a partly filled object, when to or from is null or the source has no user
     * id. A profile with a user id but no social facet yields to with only userId set.
     */
    public UserProfileStd mapProfileStd(UserProfile from, UserProfileStd to) {
        UserProfileFacet social = null;
        
        if (null == to) {
            Log2.logDebug("C57LOGModule07UserInfoMapper", "Unexpected error. To object is null");
            to = null;
        } else if ((null == from) || (null == from.getUserId())) {
            Log2.logAtLevel("C57LOGModule07UserInfoMapper", "FROM OBJECT IS NULL", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            to = null;
        } else {
            to.setUserId(from.getUserId());
            social = from.getSocial();
            if (null != social) {                
                to.setDisplayName(social.getDisplayName());
                to.setUseDefaultPicture(social.getUseDefaultProfilePicture());
                to.setPictureUri(social.getProfilePictureUri());
                to.setConnectionStatus(social.getConnectionStatus());
                to.setConnectionType(social.getConnectionType());
                // canConnect is always TRUE whenever a social facet exists, whatever the source
                // holds.
                to.setCanConnect(C57Boolean.TRUE);
                // Follower and following are written only when present, so a null in the source
                // keeps whatever value to already had.
                if (null != social.getFollower()) {
                    to.setFollower(social.getFollower());
                }
                if (null != social.getFollowing()) {
                    to.setFollowing(social.getFollowing());
                }
            }
        }
        return to;
    }

    /**
     * The return value of mapProfileStd is not used, so to is returned even when from is null or
     * has no user id; it then stays as it was passed in.
     */
    public UserProfileCache mapProfileCache(UserProfile from, UserProfileCache to) {
        mapProfileStd((UserProfile) from, (UserProfileStd)to);
        return to;
    }

    /**
     * Runs mapProfileStd and then reads from.getSocial() directly, so from must not be null; the
     * extra fields are set only when a social facet exists.
     */
    public UserProfileFull mapProfileFull(UserProfile from, UserProfileFull to) {
        mapProfileStd((UserProfile)from, (UserProfileStd)to);
        UserProfileFacet social = from.getSocial();
        
        if (null != social) {
                                
            to.setDob(social.getDob());
            to.setGender(social.getGender());
            to.setFirstName(social.getFirstName());
            to.setMiddleName(social.getMiddleName());
            to.setLastName(social.getLastName());
            to.setNumberOfMutualConnections(social.getNumberOfMutualConnections());
            to.setEmailIds(social.getEmailIds());
            to.setNumberOfConnections(social.getNumberOfConnections());
            to.setMemberSince(social.getMemberSince());
            to.setNumFollowers(social.getNumFollowers());
            to.setNumFollowing(social.getNumFollowing());
        }
     
        return to;
    }
    
    /**
     * Adds only dob and gender to the standard mapping, matching selfFields; from must not be
     * null.
     */
    public SelfUserProfile mapSelfProfile(UserProfile from, SelfUserProfile to) {
        UserProfileFacet social = null;
        mapProfileStd((UserProfile)from, (UserProfileStd) to);
        social = from.getSocial();
        if (null != social) {
            to.setDob(social.getDob());
            to.setGender(social.getGender());
        }
        return to;
    }

    /**
     * Null elements are dropped, so the result can be shorter than the source; three profiles with
     * a null in the middle give two entries. A non-null profile without a user id still adds a
     * null entry, since mapProfileStd returns null for it.
     */
    public List<UserProfileStd> mapProfileStdList(List<UserProfile> from) {
    	List<UserProfileStd> profiles = new ArrayList<UserProfileStd>();
        if (null != from) {
            for (int i = 0; i < from.size(); i++) {
                if (null != from.get(i)) {
                    profiles.add(mapProfileStd(from.get(i), new UserProfileStd()));
                }
            }

        }
        return profiles;
    }

    /**
     * Drops null elements like mapProfileStdList; mapProfileCache always returns its argument, so
     * every kept element adds a non-null UserProfileCache.
     */
    public List<UserProfileCache> mapProfileCacheList(List<UserProfile> from) {
    	List<UserProfileCache> profiles = new ArrayList<UserProfileCache>();
        if (null != from) {
            for (int i = 0; i < from.size(); i++) {
                if (null != from.get(i)) {
                    profiles.add(mapProfileCache(from.get(i), new UserProfileCache()));
                }
            }
        }
        return profiles;
    }

    /**
     * Null in gives null out; the source cursor must be present whenever the source is.
     */
    public ListWindow<UserProfileStd> mapProfileStdPage(UserProfileList from) {
        ListWindow<UserProfileStd> result = null;
        if (null != from) {
            result = new ListWindow<UserProfileStd>();
            result.setItems(mapProfileStdList(from.getItems()));
            result.setBeforeCursor(from.getCursor().getBefore());
            result.setAfterCursor(from.getCursor().getAfter());
        }
        return result;
    }

    public ListWindow<UserProfileCache> mapProfileCachePage(UserProfileList from) {
        ListWindow<UserProfileCache> result = null;
        if (null != from) {
            result = new ListWindow<UserProfileCache>();
            result.setItems(mapProfileCacheList(from.getItems()));
            result.setBeforeCursor(from.getCursor().getBefore());
            result.setAfterCursor(from.getCursor().getAfter());
        }
        return result;
    }
    
    /**
     * The profile is mapped with mapProfileStd, so it is null when the notification carries no
     * profile or no user id; from itself must not be null.
     */
    public ConnectionRequest mapConnection(ConnectionNotification from) {
        ConnectionRequest to = new ConnectionRequest();
        to.setIsRead(from.isRead());
        to.setUserProfile(mapProfileStd(from.getUserProfile(), new UserProfileStd()));
        return to;
    }
    
    /**
     * Unlike the profile list mappers, elements are not checked for null here; each is passed
     * straight to mapConnection.
     */
    public List<ConnectionRequest> mapConnectionList(List<ConnectionNotification> from) {
    	List<ConnectionRequest> conns = new ArrayList<ConnectionRequest>();
        if (null != from) {
            for (int i = 0; i < from.size(); i++) {
                conns.add(mapConnection(from.get(i)));
            }
        }
        return conns;
    }

    /**
     * Always returns a window, empty when the source is null, where the other page mappers return
     * null.
     */
    public ListWindow<ConnectionRequest> mapConnectionPage(ConnectionNotificationList from) {
        ListWindow<ConnectionRequest> result = new ListWindow<ConnectionRequest>();
    	if (null != from) {
            result.setItems(mapConnectionList(from.getItems()));
            result.setBeforeCursor(from.getCursor().getBefore());
            result.setAfterCursor(from.getCursor().getAfter());
        }
        return result;
    }

    /**
     * PIC_ONE, PIC_TWO and PIC_THREE map to MINI, SMALL and BIG; null or any other type falls back
     * to MINI.
     */
    public ProfilePictureSize toPictureSize(ProfilePictureType type) {
        if (ProfilePictureType.PIC_ONE == type) {
            return ProfilePictureSize.MINI;
        } else if (ProfilePictureType.PIC_TWO == type) {
            return ProfilePictureSize.SMALL;
        } else if (ProfilePictureType.PIC_THREE == type) {
            return ProfilePictureSize.BIG;
        } else {
            return ProfilePictureSize.MINI;
        }
    }
}
