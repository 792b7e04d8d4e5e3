/*
 * Pages forward through a user's friend profiles by calling listFriendProfiles on the profile
 * service with the caller's identity and the target user's id. It then converts each response into
 * a ListWindow of standard profiles. getNext delegates to fetchPage with a fixed page size, and
 * fetchPage can also be called directly with any limit. The mapper is the shared UserProfileMapper
 * instance and also supplies the field list sent with every request.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;

public class FollowingFetch implements Pager<UserProfileStd> {

    private jalvivan.client.UserProfileService followingApi;
    private UserIdentity user;
    private String userId;
    private jalvivan.nettribes.convert.UserProfileMapper mapper;

    public FollowingFetch(jalvivan.client.UserProfileService followingService, UserIdentity userIdentity, String userId) {
        this.followingApi = followingService;
        this.user = userIdentity;
        this.userId = userId;
        this.mapper = jalvivan.nettribes.convert.UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String afterCursor) {
        Log2.logError("C57LOGModule07MyFollowingFetch", "Getting after Following list. Cursor: " + afterCursor);
        // The page size is fixed at 30 here, and the after cursor is forwarded unchanged,
        // including when it is null.
        ListWindow<UserProfileStd> userProfileStdListWindow = fetchPage(afterCursor, 30);
        return userProfileStdListWindow;
    }

    public ListWindow<UserProfileStd> fetchPage(String cursor, Integer limit) {
        Log2.logError("C57LOGModule07MyFollowingFetch", "Getting after Following list implementation. Cursor: " + cursor + ", Limit: " + limit);
        // The same mapper supplies the requested field list and later converts the response, so
        // both sides use one field set.
        UserProfileList userProfileList = followingApi.listFriendProfiles(user, userId, limit, cursor, null, mapper.getStandardFields());
        ListWindow<UserProfileStd> userProfileStdListWindow;
        // Only a non-null response is logged with its item count and its before and after cursors.
        if(userProfileList != null) {
            Log2.logError("C57LOGModule07MyFollowingFetch", "Got Following list. size = " + userProfileList.getItems().size() + " before = " + userProfileList.getCursor().getBefore()+" after = "+userProfileList.getCursor().getAfter());
            userProfileStdListWindow = mapper.mapProfileStdPage(userProfileList);
        } else {
            // A null response is still handed to the mapper. The cast fixes the argument's static
            // type so the UserProfileList overload is chosen, and the window returned for null is
            // whatever that overload produces.
            userProfileStdListWindow = mapper.mapProfileStdPage((UserProfileList) null);
        }
        return userProfileStdListWindow;
    }

    @Override
    public ListWindow<UserProfileStd> getPrevious(String beforeCursor) {
        Log2.logError("C57LOGModule07MyFollowingFetch", "Get before is not supported for now");
        // TODO: this case is not yet supported
        return null;
    }
}
