/*
 * Reads user profiles and profile pictures, searches users by name, resyncs a profile, follows a
 * user, and lists followers and followed users over the profile and search REST APIs. List and
 * profile methods turn paging, sort and field arguments into a query string with QueryStrings and
 * attach it only when it is not null. They also replace a missing items list with an empty one. A
 * picture takes two requests: first for the image URL, then for its bytes. Most paths call the
 * inherited requireAuthenticated guard before their request.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.FollowUserRequest;
import jalvivan.c57server.api.model.ProfilePictureInfo;
import jalvivan.c57server.api.model.ProfilePictureSize;
import jalvivan.c57server.api.model.ResyncFBProfileRequest;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.UserProfileService;
import belneto.nettribes.logging.Log2;
import org.springframework.http.ResponseEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserProfileClient extends AuthenticatedService implements UserProfileService {
	
	static final Logger logger = LoggerFactory.getLogger(UserProfileClient.class);
	private AuthSession session;
	private final RestClient httpClient;
	
	public UserProfileClient(final RestClient httpClient, final AuthSession authSession) {
		super(authSession);
		this.session = authSession;
		this.httpClient = httpClient;
	}
	
	@Override
	public UserProfile getUserProfile(UserIdentity userIdentity, List<String> userProfileFields) {
		// Delegates with the literal "me" as the target, so this returns the signed-in user's own
		// profile.
		return getUserProfileWithFields("me", userIdentity, userProfileFields);
	}

    @Override
    public UserProfile getUserProfileWithFields(final String targetUserId, final UserIdentity userIdentity, final List<String> userProfileFields) {

        // Only the field list feeds this query; target "u1" gives users/u1/profile/<identity>,
        // followed by "?" and the query when the builder returns one.
        String queryString = QueryStrings.buildQuery(userProfileFields);
        String uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/"
                + targetUserId + "/profile/" + userIdentity.toString();

        if (queryString != null) {
            uri += "?" + queryString;
        }
        System.out.println("URI : " + uri);
        ResponseEntity<UserProfile> response = httpClient.get(uri, UserProfile.class);
        return response.getBody();
    }


	@Override
	public byte[] getProfilePicture(final String targetUserId, final UserIdentity userIdentity, final ProfilePictureSize size) {

        // Only the relative path is built here; fetchProfilePicture adds the API base and the size
        // parameter.
        String uriPath = "users/" + targetUserId + "/profilepicture/" + userIdentity.toString();
        return fetchProfilePicture(uriPath, size);
	}
	
	@Override
	public UserProfileList searchUserProfiles(final String searchKey,
                                              final Integer pageSize, final String nextToken,
                                              final String optionalSortByField,
                                              final List<String> userProfileFields) {

		String queryString = QueryStrings.buildQuery(pageSize, nextToken, optionalSortByField, userProfileFields);
        StringBuilder query = new StringBuilder();
		try {
			// Encoding keeps spaces and reserved characters from breaking the query, e.g. "Ann
			// Lee" becomes "Ann+Lee". UTF-8 is a charset every Java platform must support, and the
			// catch below rethrows unchecked.
			String encodedSearchKey = URLEncoder.encode(searchKey,"UTF-8");
			// With no paging query the result is name=Ann+Lee; with a query q it becomes
			// q&name=Ann+Lee. The name always comes last, and the string passed on is never empty.
			if (queryString == null) {
                query.append("name=" + encodedSearchKey);
            } else {
                query.append(queryString);
				query.append("&name=" + encodedSearchKey);
		    }
		} catch (UnsupportedEncodingException e) {
			logger.error("Search key string encode error: ",e);
			throw new RuntimeException(e);
		}
		return searchUsers(query.toString());
	}
	
	@Override
	public UserProfile getProfileById(String uid) {
		// The uid is wrapped in a ResyncFBProfileRequest and posted to the resync_profile
		// endpoint; the reply is read as a UserProfile.
		ResyncFBProfileRequest request = new ResyncFBProfileRequest(uid);
		
		String uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/resync_profile";
		ResponseEntity<UserProfile> response = httpClient.post(uri, request, UserProfile.class);
		return response.getBody();
	}

	
	/* Private Functions */
	
	private byte[] fetchProfilePicture(final String uriPath, final ProfilePictureSize size) {

        requireAuthenticated();

        // The size enum's toString becomes the size query value after the given relative path.
        String uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/" + uriPath + "?size=" + size.toString();
        ResponseEntity<ProfilePictureInfo> response1 = httpClient.get(uri, ProfilePictureInfo.class);
        // Second request: the image URL from the first reply is fetched as raw bytes, so both
        // calls must succeed to get a result.
        ResponseEntity<byte []> response2 = httpClient.getPicture(response1.getBody().getImgUrl());
        return response2.getBody();
	}

	private UserProfileList searchUsers(String queryString) {
		requireAuthenticated();

        String uri;
		// From searchUserProfiles the string is always non-empty, so this first branch is the one
		// taken there.
		if (queryString != null) {
            uri = "https://prod.backend.example/_ah/api/userSearchApi/v1/users/search_by_name" + "?" + queryString;
        } else {
              uri = "https://prod.backend.example/_ah/api/userSearchApi/v1/users/search_by_name";
        }

        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);
        logger.debug("Search result entity from server: "+response);

		// Missing items become an empty list, so a search with no matches still returns an
		// iterable list.
		if (response.getBody().getItems() == null)
			response.getBody().setItems(new ArrayList<UserProfile>());

		return response.getBody();
	}
	
	@Override
	public void updateProfile(String userId,UserIdentity userIdentity) {
		requireAuthenticated();
		// Only the user id goes into the follow request body; the post's UserProfile reply is not
		// read or returned.
		FollowUserRequest followUserReq=new FollowUserRequest(userId);
		
        Log2.logError("C57LOGModule07C57ClientUserProfileOpsTemplate","Uri for follow https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/following/UserId = "+userId);
		ResponseEntity<UserProfile> response = httpClient.post("https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/following/", followUserReq, UserProfile.class);
		

		
	}

	@Override
	public UserProfileList listUserProfiles(UserIdentity userIdentity,
                                            String userID, Integer pageSize,
                                            String nextToken, String optionalSortByField,
                                            List<String> userProfileFields) {

		String queryString = QueryStrings.buildQuery(pageSize, nextToken,optionalSortByField,userProfileFields);
		  logger.debug("Query String to get Followers List is: " + queryString);

		  requireAuthenticated();

          String uri;
          // The followers endpoint keeps its trailing slash, so a query q gives followers/?q.
          if(queryString != null) {
              uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/followers/"
                    + "?" + queryString;
          }
          else
          {
              uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/followers/";
          }

        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);

        logger.debug("getFollowersList - Response: " + response.getBody());
        // Same null-items handling as the other list calls.
        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();
	}

    @Override
    public UserProfileList listFriendProfiles(UserIdentity userIdentity, String userID, Integer pageSize, String nextToken, String optionalSortByField, List<String> userProfileFields) {

        String queryString = QueryStrings.buildQuery(pageSize, nextToken,optionalSortByField,userProfileFields);
        logger.debug("Query String to   getFollowingList List is: " + queryString);

        requireAuthenticated();

        // The base URI is set first and replaced with the query form only when the builder
        // returned a query.
        String uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/following/";
        if(queryString != null) { uri = "https://prod.backend.example/_ah/api/userProfileApi/v1/users/me/following/"+ "?" + queryString;}

        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);

        logger.debug("getFollowingList URI-"+uri+" Response: " + response.getBody());

        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();
    }


}
