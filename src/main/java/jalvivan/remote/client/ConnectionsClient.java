/*
 * Wraps the connections REST API: posts that change or answer a connection, and gets that list
 * connections, incoming requests, friends, suggestions and mutual connections. List methods turn
 * paging, sort and field arguments into a query string with QueryStrings.buildQuery and append it
 * to the endpoint only when it is not null. Most of them route through private fetch helpers, each
 * of which calls the inherited requireAuthenticated before its request and swaps a null items list
 * in the reply for an empty one. The RestClient and the session held by the superclass are the
 * only shared state.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ConnectionNotificationList;
import jalvivan.c57server.api.model.ConnectionRequestInput;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.FacebookInvitationInput;
import jalvivan.c57server.api.model.RejectConnectionRequestInput;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.AuthSession;
import jalvivan.client.ConnectionService;
import jalvivan.client.RestClient;
import org.springframework.http.ResponseEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class ConnectionsClient extends AuthenticatedService implements ConnectionService {
    private static Logger logger = LoggerFactory.getLogger(ConnectionsClient.class);
    private final RestClient httpClient;

    public ConnectionsClient(RestClient httpClient, AuthSession authSession) {
        super(authSession);
        this.httpClient = httpClient;
    }

    @Override
    public BasicSuccessResponse updateConnection(String userId, UserIdentity connectionType, ConnectionType connectionAction) {
        // The inherited guard runs before any request body is built or sent.
        requireAuthenticated();

        ConnectionRequestInput connectionRequestInput = new ConnectionRequestInput(userId, connectionAction);
        // The UserIdentity's toString becomes the last path segment, so it picks the endpoint for
        // that connection kind; the action travels in the body.
        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/connections/" + connectionType.toString();
        ResponseEntity<BasicSuccessResponse> response = httpClient.post(uri, connectionRequestInput, BasicSuccessResponse.class);
        return response.getBody();
    }

    @Override
    public UserProfile createConnection(String userId, UserIdentity connectionType, ConnectionType connectionAction) {
        requireAuthenticated();

        ConnectionRequestInput connectionRequestInput = new ConnectionRequestInput(userId, connectionAction);
        // Same body as updateConnection, but posted to the acceptIncomingRequest path, and the
        // reply is read as the resulting UserProfile.
        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/connections/acceptIncomingRequest/" + connectionType.toString();
        ResponseEntity<UserProfile> response = httpClient.post(uri, connectionRequestInput, UserProfile.class);
        return response.getBody();

    }

    @Override
    public UserProfile getConnectionProfile(String userId, UserIdentity connectionType) {
        requireAuthenticated();

        // Only the user id goes in this body; the UserIdentity again selects the final segment of
        // the rejectIncomingRequest path, and the reply is read as a UserProfile.
        RejectConnectionRequestInput connectionRequestInput = new RejectConnectionRequestInput(userId);
        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/connections/rejectIncomingRequest/" + connectionType.toString();
        ResponseEntity<UserProfile> response = httpClient.post(uri, connectionRequestInput, UserProfile.class);
        return response.getBody();
    }

    @Override
    public void removeConnections(List<String> fbUserIDList) {
        // The id list is wrapped in a FacebookInvitationInput and posted to the
        // invite_facebook_friends endpoint; the response string is discarded.
        FacebookInvitationInput facebookInvitationInput = new FacebookInvitationInput();
        facebookInvitationInput.setFbUserIdList(fbUserIDList);
        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/connections/invite_facebook_friends";
        ResponseEntity<String> response = httpClient.post(uri, facebookInvitationInput, String.class);
    }


    @Override
    public UserProfileList listConnections(UserIdentity userIdentity, Integer count, String nextToken, String sortBy, List<String> userProfileFields) {
        // The query is built here and the fetch is delegated; fetchMyConnections fixes the user id
        // to "me", so this returns the caller's own list.
        String queryString = QueryStrings.buildQuery(count, nextToken, sortBy, userProfileFields);
        logger.debug("Query String to get connection is: " + queryString);
        return fetchMyConnections(userIdentity, queryString);
    }

    @Override
    public UserProfileList listConnectionsOf(String userId, UserIdentity userIdentity, Integer pageSize, String nextToken, String optionalSortByField, List<String> userProfileFields) {
        String queryString = QueryStrings.buildQuery(pageSize, nextToken, optionalSortByField, userProfileFields);
        logger.debug("Query String to get connection is: " + queryString);
        // Same route as listConnections but with an explicit user id in the path, e.g. user "u1"
        // gives users/u1/connections/<identity>.
        return fetchConnections(userId, userIdentity, queryString);

    }
    @Override
    public ConnectionNotificationList listConnectionNotifications(UserIdentity userIdentity, Integer count, String nextToken, String sortBy, List<String> userProfileFields) {

        String queryString = QueryStrings.buildQuery(count, nextToken, sortBy, userProfileFields);
        logger.debug("Query String to get incmoing connection is: " + queryString);
        // Incoming requests come back as a ConnectionNotificationList rather than a
        // UserProfileList.
        return fetchIncomingRequests(userIdentity, queryString);
    }

    @Override
    public UserProfileList listUserConnections(Integer pageSize, String nextToken, String optionalSortByField, List<String> userProfileFields) {
        String queryString = QueryStrings.buildQuery(pageSize, nextToken, optionalSortByField, userProfileFields);
        logger.debug("Query String to get c57FB Friends is: " + queryString);

        // The query is built and logged before the guard runs; building it sends nothing.
        requireAuthenticated();

        String uri;

        // A null query means no parameters, so the bare endpoint is used with no trailing question
        // mark.
        if(queryString != null) uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/c57fbfriends" + "?"+queryString;
        else uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/c57fbfriends";
        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);

        logger.debug("Get C57FBFriends - Response: " + response.getBody());

        // A reply without items gets an empty ArrayList, so callers can iterate without a null
        // check; the body object itself is changed and returned.
        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();

    }


    @Override
    public UserProfileList listSuggestedConnections(Integer pageSize, String nextToken, String optionalSortByField, List<String> userProfileFields) {
        String queryString = QueryStrings.buildQuery(pageSize, nextToken, optionalSortByField, userProfileFields);
        logger.debug("Query String to get c57FB Friends is: " + queryString);

        requireAuthenticated();

        String uri;

        // Same shape as listUserConnections; only the default_following endpoint differs.
        if(queryString != null) uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/default_following" + "?"+queryString;
        else uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/default_following";


        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);

        logger.debug("Get C57FBFriends - Response: " + response.getBody());

        // Same null-items handling as the other list calls.
        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();
    }

    @Override
    public UserProfileList listConnectionsPage(UserIdentity userIdentity, String webSafeString, Integer pageSize, String nextToken, String optionalSortByField, List<String> userProfileFields) {
        String queryString = QueryStrings.buildQuery(pageSize, nextToken, optionalSortByField, userProfileFields);
        logger.debug("Query String to get mutual connections is: " + queryString);
        // The webSafeString is passed on and appended as a path segment as given; no encoding is
        // applied here.
        return fetchMutualConnections(userIdentity, webSafeString, queryString);
    }


    /* Private Functions */
    private UserProfileList fetchMyConnections(UserIdentity userIdentity, String queryString) {
      // Reuses fetchConnections with the literal "me" as the user id, so the current user's
      // connections are fetched.
      return  fetchConnections("me", userIdentity, queryString);
    }
    /**
     * Shared by listConnections and listConnectionsOf. It builds
     * users/<userId>/connections/<identity>, adds "?" and the query when one exists (query "a=1"
     * gives ...?a=1), then gets the list.
     */
    private UserProfileList fetchConnections(String userId, UserIdentity connectionType, String queryString) {
        requireAuthenticated();

        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/" + userId + "/connections/" + connectionType.toString();
        if(queryString != null) uri += "?"+queryString;

        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);
        logger.debug("Get connections - Response: " + response.getBody());

        // Missing items become an empty list here too, so both public callers return a non-null
        // item list whenever the body is present.
        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();
    }

    /**
     * The incomingRequests path ends in the identity, and the optional query follows it. The
     * diamond new ArrayList<>() below infers the notification element type.
     */
    private ConnectionNotificationList fetchIncomingRequests(UserIdentity userIdentity, String queryString) {
        requireAuthenticated();

        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/connections/incomingRequests/" + userIdentity.toString();
        if(queryString != null) uri += "?"+queryString;

        ResponseEntity<ConnectionNotificationList> response = httpClient.get(uri, ConnectionNotificationList.class);
        logger.debug("Get incoming connections requests - Response: " + response.getBody());

        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<>());

        return response.getBody();

    }

    /**
     * The path is me/mutualconnections/<identity>/<webSafeString>, followed by the query when
     * there is one.
     */
    private UserProfileList fetchMutualConnections(UserIdentity userIdentity, String webSafeString, String queryString) {
        requireAuthenticated();

        String uri = "https://prod.backend.example/_ah/api/connectionsApi/v1/users/me/mutualconnections/" + userIdentity.toString() + "/" + webSafeString;
        if(queryString != null) uri += "?"+queryString;

        ResponseEntity<UserProfileList> response = httpClient.get(uri, UserProfileList.class);
        logger.debug("Get mutual connections - Response: " + response.getBody());

        if(response.getBody().getItems() == null)
            response.getBody().setItems(new ArrayList<UserProfile>());

        return response.getBody();

    }
}
