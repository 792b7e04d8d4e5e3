/*
 * Contract for listing, searching and reading user profiles, fetching profile pictures as bytes
 * and updating a profile. Most lookups pass a UserIdentity and, where given, a list of field names
 * to return.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.ProfilePictureSize;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileList;

import java.util.List;

public interface UserProfileService {
  public UserProfileList listFriendProfiles(
      UserIdentity ownerId,
      String searchText,
      Integer limit,
      String cursor,
      String searchString,
      List<String> searchFields);

  public UserProfileList listUserProfiles(
      UserIdentity searchStrings,
      String query,
      Integer limit,
      String cursor,
      String searchString,
      List<String> searchFields);

  public UserProfile getUserProfileWithFields(
      String user,
      UserIdentity userNameToView,
      List<String> fields);

  public UserProfile getUserProfile(
      UserIdentity userNameMyProfile,
      List<String> fields);

  /**
   * Looks up a profile by a single id string, with no field list.
   */
  public UserProfile getProfileById(String profileId);

  /**
   * Takes a UserIdentity as well as a ProfilePictureSize, and returns raw image bytes.
   */
  public byte[] getProfilePicture(
      String user,
      UserIdentity size,
      ProfilePictureSize profilePictureSize);

  public void updateProfile(
      String city,
      UserIdentity tag);

  /**
   * Takes no UserIdentity, unlike the two other list methods.
   */
  public UserProfileList searchUserProfiles(
      String request,
      Integer limit,
      String cursor,
      String filter,
      List<String> propertyGroups);
}
