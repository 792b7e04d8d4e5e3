/*
 * Fetches pages of the user's connections from the ConnectionService and turns them into
 * ListWindow pages of standard profiles with the shared UserProfileMapper. The cursor is passed as
 * either the after or the before argument of listUserConnections, so cursor values come from the
 * server's paging. A null server response is given to the mapper as null, so callers get the
 * mapper's page for null input instead of a null result.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.ConnectionService;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;

import belneto.nettribes.logging.Log2;

/**
 * Loads pages of the user's C57 Fb connections from the server.
 */
public class FbConnectionsLoader implements Pager<UserProfileStd> {
	

	private ConnectionService fbApi;
	private UserProfileMapper mapper;

	public FbConnectionsLoader(final ConnectionService fbApi) {
		this.fbApi = fbApi;
		// Shared mapper instance; its standard field list goes with every request made by this
		// loader.
		this.mapper = UserProfileMapper.getInstance();
	}

	@Override
	public ListWindow<UserProfileStd> getNext(final String cursor) {
		return this.fetchConnectionsAfter(cursor, 30);
	}

	public ListWindow<UserProfileStd> fetchConnectionsAfter(final String cursor, final Integer limit) {
		ListWindow<UserProfileStd> fbIdToUserIdMapList = null;

		Log2.logError("C57LOGModule07C57FBFriendsLF", "Getting after C57 Fb Connections. Cursor: " + cursor + ", Limit: "
				+ limit);
		// The cursor goes in the after position and before is null. A null cursor is passed to the
		// service unchanged.
		UserProfileList resultList = this.fbApi.listUserConnections(limit, cursor, null,
				this.mapper.getStandardFields());

		if (resultList != null) {
			Log2.logError("C57LOGModule07C57FBFriendsLF", "Got connections. size = " + resultList.getItems().size()
					+ " before = " + resultList.getCursor().getBefore() + " after = "
					+ resultList.getCursor().getAfter());

			fbIdToUserIdMapList = this.mapper.mapProfileStdPage(resultList);
		} else {
			fbIdToUserIdMapList = this.mapper.mapProfileStdPage((UserProfileList) null);
		}

		return fbIdToUserIdMapList;
	}

	/**
	 * Pager entry for backward paging, with a fixed page size of 30.
	 */
	@Override
	public ListWindow<UserProfileStd> getPrevious(final String cursor) {
		return this.fetchConnectionsBefore(cursor, 30);
	}

	public ListWindow<UserProfileStd> fetchConnectionsBefore(final String cursor, final Integer limit) {
        ListWindow<UserProfileStd> fbIdToUserIdMapList = null;

		Log2.logError("C57LOGModule07C57FBFriendsLF", "Getting previous C57 Fb Connections. Cursor: " + cursor + ",Limit: "
				+ limit);

		// Unlike the forward fetch, a null cursor here makes no request at all and yields the
		// mapper's page for null input.
		if (cursor == null) {
			Log2.logDebug("C57LOGModule07C57FBFriendsLF", "Cannot call getPrevious when before cursor is null");

			fbIdToUserIdMapList = this.mapper.mapProfileStdPage((UserProfileList) null);
		} else {
			// The cursor goes in the before position, with after set to null.
			UserProfileList resultList = this.fbApi.listUserConnections(limit, null, cursor, this.mapper.getStandardFields());
			if (resultList != null) {
				fbIdToUserIdMapList = this.mapper.mapProfileStdPage(resultList);
			} else {
				fbIdToUserIdMapList = this.mapper.mapProfileStdPage((UserProfileList) null);
			}
		}

		return fbIdToUserIdMapList;
	}

}
