/*
 * Pages forward through profile listings for a user by calling listUserProfiles on the profile
 * service with the caller's identity and the target user's id. Each response is converted into a
 * ListWindow of standard profiles. getNext forwards to fetchPage with a page size of 30, and
 * fetchPage can be used directly with another limit. Both the requested field list and the
 * conversion come from the shared UserProfileMapper instance.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;

public class MutualConnectionsPageFetch implements Pager<UserProfileStd> {

    private jalvivan.client.UserProfileService connectionsApi;
    private UserIdentity user;
    private String userId;
    private jalvivan.nettribes.convert.UserProfileMapper mapper;

    public MutualConnectionsPageFetch(jalvivan.client.UserProfileService connectionsService, UserIdentity userIdentity, String userId) {
        this.connectionsApi = connectionsService;
        this.user = userIdentity;
        this.userId = userId;
        this.mapper = jalvivan.nettribes.convert.UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String afterCursor) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting after mutual connections. Cursor: " + afterCursor);
        // Uses a fixed limit of 30 per forward page and passes the given after cursor straight
        // through.
        ListWindow<UserProfileStd> userProfileStdListWindow = fetchPage(afterCursor, 30);
        return userProfileStdListWindow;
    }

    public ListWindow<UserProfileStd> fetchPage(String cursor, Integer limit) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting after connections. Cursor: " + cursor + ", Limit: " + limit);
        // The field list from the mapper is sent with the request, and the same mapper converts
        // the result below.
        UserProfileList userProfileList = connectionsApi.listUserProfiles(user, userId, limit, cursor, null, mapper.getStandardFields());
        ListWindow<UserProfileStd> userProfileStdListWindow;
        // The item count and cursors are logged only for a non-null response.
        if(userProfileList != null) {
            Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Got mutual connections. size = " + userProfileList.getItems().size() + " before = " + userProfileList.getCursor().getBefore()+" after = "+userProfileList.getCursor().getAfter());
            userProfileStdListWindow = mapper.mapProfileStdPage(userProfileList);
        } else {
            // Even without a response the mapper builds the window. The cast selects the
            // UserProfileList overload for the null argument, so this method's result depends on
            // how that overload treats null.
            userProfileStdListWindow = mapper.mapProfileStdPage((UserProfileList) null);
        }
        return userProfileStdListWindow;
    }

    @Override
    public ListWindow<UserProfileStd> getPrevious(String beforeCursor) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Get before is not supported for now");
        // TODO: this case is not yet supported
        return null;
    }
}
