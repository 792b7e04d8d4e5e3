/*
 * Pages forward through a user's connections by calling listConnectionsPage on the connection
 * service with the caller's identity and the target user's id. Each page is converted into a
 * ListWindow of standard profiles. getNext wraps fetchPage with a fixed page size, while fetchPage
 * accepts any cursor and limit. All conversion and the requested field list come from the shared
 * UserProfileMapper instance.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;

public class MutualConnectionsFetch implements Pager<UserProfileStd> {

    private jalvivan.client.ConnectionService connectionsApi;
    private UserIdentity user;
    private String userId;
    private jalvivan.nettribes.convert.UserProfileMapper mapper;

    public MutualConnectionsFetch(jalvivan.client.ConnectionService connectionsService, UserIdentity userIdentity, String userId) {
        this.connectionsApi = connectionsService;
        this.user = userIdentity;
        this.userId = userId;
        this.mapper = jalvivan.nettribes.convert.UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String afterCursor) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting after mutual connections. Cursor: " + afterCursor);
        // Every forward page asks for 30 entries. The cursor returned in the previous window is
        // what a caller passes back here to continue.
        ListWindow<UserProfileStd> userProfileStdListWindow = fetchPage(afterCursor, 30);
        return userProfileStdListWindow;
    }

    public ListWindow<UserProfileStd> fetchPage(String cursor, Integer limit) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting after connections. Cursor: " + cursor + ", Limit: " + limit);
        // The caller's identity and the target userId are sent separately, so this can list
        // another user's connections on the caller's behalf.
        UserProfileList userProfileList = connectionsApi.listConnectionsPage(user, userId, limit, cursor, null, mapper.getStandardFields());
        ListWindow<UserProfileStd> userProfileStdListWindow;
        // Logging of the count and cursors happens only when the service returned a list.
        if(userProfileList != null) {
            Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Got mutual connections. size = " + userProfileList.getItems().size() + " before = " + userProfileList.getCursor().getBefore()+" after = "+userProfileList.getCursor().getAfter());
            userProfileStdListWindow = mapper.mapProfileStdPage(userProfileList);
        } else {
            // A null service result still goes through the mapper. The cast makes the call resolve
            // to the UserProfileList overload, so callers receive that overload's result for null
            // rather than null from this method.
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
