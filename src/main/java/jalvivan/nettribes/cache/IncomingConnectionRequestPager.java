/*
 * Pages incoming connection notifications for the SOCIAL identity straight from the server, with
 * no local storage. Each call makes at most one request, and UserProfileMapper turns the response
 * into a ListWindow of ConnectionRequest items, with the after cursor driving getNext and the
 * before cursor driving getPrevious.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.ConnectionNotificationList;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.client.ConnectionService;

import belneto.nettribes.logging.Log2;

public class IncomingConnectionRequestPager implements Pager<ConnectionRequest>{
    private ConnectionService connectionClient;
    private UserProfileMapper connectionConverter;

    public IncomingConnectionRequestPager(ConnectionService connectionClient) {
        this.connectionClient = connectionClient;
        this.connectionConverter = UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<ConnectionRequest> getNext(String after) {
        return getNext(after, 30);
    }

    /**
     * Asks for count notifications after the cursor, and a null after is passed through as it is.
     * A null response goes to mapConnectionPage as null, so the mapper decides what an empty
     * result looks like.
     */
    public ListWindow<ConnectionRequest> getNext(String after, Integer count) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting after incoming Connection requests. Cursor: " + after + ", Limit: " + count);

        // Arguments: identity SOCIAL, page size, the after cursor, no before cursor, and the
        // mapper's standard fields.
        ConnectionNotificationList connectionNotificationList = connectionClient.listConnectionNotifications(UserIdentity.SOCIAL, count, after, null, connectionConverter.getStandardFields());
        ListWindow<ConnectionRequest> listWindow;
        if (connectionNotificationList != null) {
            Log2.logInfo("C57LOGModule07IncomingConnectionRequestLf", "Got incmoing conn requests. size = " + connectionNotificationList.getItems().size() + " before = "
                + connectionNotificationList.getCursor().getBefore() + " after = " + connectionNotificationList.getCursor().getAfter());
            listWindow = connectionConverter.mapConnectionPage(connectionNotificationList);
        } else {
            listWindow = connectionConverter.mapConnectionPage((ConnectionNotificationList) null);
        }
        return listWindow;
    }

    @Override
    public ListWindow<ConnectionRequest> getPrevious(String before) {
        return getPrevious(before, 30);
    }

    /**
     * A null before makes no request and returns the mapper's window for null input. Otherwise the
     * cursor goes in the before position and the after slot is null.
     */
    public ListWindow<ConnectionRequest> getPrevious(String before, Integer count) {
        Log2.logError("C57LOGModule07IncomingConnectionRequestLf", "Getting previous incmoing conn requests. Cursor: " + before + ",Limit: " + count);

        ListWindow<ConnectionRequest> listWindow;
        if (null == before) {
            Log2.logDebug("C57LOGModule07IncomingConnectionRequestLf", "Cannot call getPrevious when before cursor is null");
            listWindow = connectionConverter.mapConnectionPage((ConnectionNotificationList) null);
        } else {
            ConnectionNotificationList connectionNotificationList = connectionClient.listConnectionNotifications(UserIdentity.SOCIAL, count, null, before, connectionConverter.getStandardFields());
            if (connectionNotificationList != null) {
                Log2.logInfo("C57LOGModule07IncomingConnectionRequestLf", "Got incmoing conn requests. size = " + connectionNotificationList.getItems().size() + " before = "
                    + connectionNotificationList.getCursor().getBefore() + " after = " + connectionNotificationList.getCursor().getAfter());
                listWindow = connectionConverter.mapConnectionPage(connectionNotificationList);
            } else {
                listWindow = connectionConverter.mapConnectionPage((ConnectionNotificationList) null);
            }
        }
        return listWindow;
    }

}
