/*
 * Pages through a user's connections fetched from the server via ConnectionService, turning each
 * server page into a ListWindow of UserProfileStd with UserProfileMapper. getNext and getPrevious
 * apply a default limit of 30 and delegate to the limit-taking variants. Those pass the cursor as
 * the after or the before argument of listConnectionsOf, respectively. userId names whose
 * connections are listed, and identity is sent along with each request. A null server response is
 * still passed to mapProfileStdPage, as a null list, instead of being returned as null.
 */
package jalvivan.nettribes.cache;

import jalvivan.client.ApiClient;
import jalvivan.client.ConnectionService;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import belneto.nettribes.logging.Log2;

/**
 * Paging for User connections
 * </br> uses ConnectionService
 */
public class UserConnectionsPager implements Pager<UserProfileStd> {
	private ApiClient api;
	private UserIdentity identity;
	/**
	 * Taken once from the ApiClient in the constructor and reused for every page request.
	 */
	private ConnectionService connectionsService;
	private UserProfileMapper mapper;
	private String userId;
	
	public UserConnectionsPager(String userId, UserIdentity identity, ApiClient apiClient) {
		api = apiClient;
		this.identity = identity;
		connectionsService = api.getConnectionService();
		// Shared mapper instance; it supplies the field list requested from the server and
		// converts each response page.
		mapper = UserProfileMapper.getInstance();
		this.userId = userId;
	}
	
	@Override
	public ListWindow<UserProfileStd> getNext(String cursor) {
		Log2.logError("C57LOGModule07ServerConnectionsLf",
				"Getting after connections. Cursor: " + cursor);
		return getAfterWithLimit(cursor, 30);
	}

	public ListWindow<UserProfileStd> getAfterWithLimit(String cursor,
			Integer limit) {
		Log2.logError("C57LOGModule07ServerConnectionsLf",
				"Getting after connections. Cursor: " + cursor + ", Limit: "
						+ limit);
		// The cursor goes in the after position and null in the before position, so a null cursor
		// asks for the first page.
		UserProfileList profileList = connectionsService.listConnectionsOf(
				userId, identity, limit, cursor, null,
				mapper.getStandardFields());
		ListWindow<UserProfileStd> list = null;
		if (profileList != null) {
			// getItems and getCursor are dereferenced here for logging, so this branch expects a
			// non-null response to carry both.
			Log2.logError("C57LOGModule07ServerConnectionsLf",
					"Got connections. size = " 
			+ profileList.getItems().size()
			+ " before = " + profileList.getCursor().getBefore()
					+ " after = " + profileList.getCursor().getAfter());
			list = mapper.mapProfileStdPage(profileList);
		} else {
			// The cast fixes the argument type of the null passed to mapProfileStdPage.
			list = mapper.mapProfileStdPage((UserProfileList) null);
		}
		return list;
	}

	@Override
	public ListWindow<UserProfileStd> getPrevious(String cursor) {
		Log2.logError("C57LOGModule07ServerConnectionsLf",
				"Getting before connections. Cursor: " + cursor);
		return getBeforeWithLimit(cursor, 30);
	}

	public ListWindow<UserProfileStd> getBeforeWithLimit(String cursor,
			Integer limit) {
		Log2.logError("C57LOGModule07ServerConnectionsLf",
				"Getting previous connections. Cursor: " + cursor + ", Limit: "
						+ limit);
		ListWindow<UserProfileStd> list;
		// Without a before cursor there is no earlier page to ask for, so no server call is made
		// and the mapper's page for null is returned.
		if (cursor == null) {
			Log2.logDebug(
					"C57LOGModule07ServerConnectionsLf",
					"Cannot call getPrevious when before cursor is null");
			list = mapper.mapProfileStdPage((UserProfileList) null);
		} else {
			// Here the cursor goes in the before position and after is null, the reverse of
			// getAfterWithLimit.
			UserProfileList profileList = connectionsService
					.listConnectionsOf(userId, identity,
							limit, null, cursor, mapper.getStandardFields());
			if (profileList != null) {
				list = mapper.mapProfileStdPage(profileList);
			} else {
				list = mapper.mapProfileStdPage((UserProfileList) null);
			}
		}
		return list;
	}
}
