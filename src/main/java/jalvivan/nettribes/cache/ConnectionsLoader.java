/*
 * Pages through the user's CONNECTED profiles in the local user profile cache, ordered by display
 * name and then user id. A null cursor starts at the top. Before that first page, the UserApi
 * refreshes the connections table when the timestamps row shows no refresh or one at least seven
 * days old. Later pages use a profile id as the cursor and select rows strictly after or before
 * that profile in the same order. Backward pages are queried descending and then reversed, so
 * every page reads ascending. SQL errors surface as LocalDbException, and unknown cursors as
 * ApiRuntimeException.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.client.ApiClient;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Loads connections from the local user profile cache, refreshing the cache
 * when it is stale.
 */
public class ConnectionsLoader implements Pager<UserProfileStd> {
	

	private UserIdentity identity;
	private ApiClient connectionApi;
	/**
	 * Rebuilds the cached connections table when isConnectionsTableStale reports it as stale.
	 */
	private UserApi cacheRefresher;
	private AppSession client;
	/**
	 * Taken from the session's local store; both DAOs below come from it.
	 */
	private CacheDatabaseHelper daoFactory;
	private RuntimeExceptionDao<UserProfileCache, String> profileCacheDao;
	private RuntimeExceptionDao<CachedTimestamps, Integer> timestampsDao;

	public ConnectionsLoader(final UserIdentity identity, final ApiClient connectionApi,
			final AppSession client, final UserApi cacheRefresher) {
		this.connectionApi = connectionApi;
		this.identity = identity;
		this.client = client;
		this.daoFactory = this.client.getLocalStore();
		this.cacheRefresher = cacheRefresher;
		this.profileCacheDao = this.daoFactory.getUserProfileCacheDao();
		this.timestampsDao = this.daoFactory.getCachedTimestampsDao();
	}

	/**
	 * Pager entry for forward paging, with a fixed page size of 30.
	 */
	@Override
	public ListWindow<UserProfileStd> getNext(final String cursor) {
		return this.fetchConnections(cursor, 30);
	}

	public ListWindow<UserProfileStd> fetchConnections(final String cursor, final Integer limit) {
		ListWindow<UserProfileStd> resultList = null;

		// A null cursor asks for the first page: refresh the table if needed, then take the first
		// rows of all connected profiles.
		if (cursor == null) {
			// first call
			try {
				// refresh if stale
				this.refreshConnectionsIfStale();
			} catch (RuntimeException e1) {
				// A failed refresh is only logged, so the first page is still served from whatever
				// rows the cache already holds.
				e1.printStackTrace();
				Log2.logDebug("C57LOGModule07ConnectionsLf", "Exception in refreshConnectionsTableIfStale" + e1.getMessage());
			}

			// create query
			QueryBuilder<UserProfileCache, String> qb = this.profileCacheDao.queryBuilder();
			try {
				// The checked SQLException from building the clause is rethrown unchecked as
				// LocalDbException.
				qb.where().eq("connectionStatus", ConnectionStatus.CONNECTED);
			} catch (SQLException e1) {
				Log2.logDebug("C57LOGModule07ConnectionsLf", "Exception in adding eq constraint" + e1.getMessage());
				throw new LocalDbException("Exception in adding eq constraint", e1);
			}
			resultList = this.queryConnectionsLimited(qb, limit);
		} else {
			resultList = this.fetchConnectionsAfterCursor(cursor, limit);
		}

		return resultList;
	}

	/**
	 * Pager entry for backward paging, with a fixed page size of 30.
	 */
	@Override
	public ListWindow<UserProfileStd> getPrevious(final String cursor) {
		return this.fetchPreviousConnections(cursor, 30);
	}

	public ListWindow<UserProfileStd> fetchPreviousConnections(final String cursor, final Integer limit) {
		ListWindow<UserProfileStd> resultList = null;

		// Backward paging has no starting point without a profile to measure from, so a null
		// cursor is rejected instead of being treated as the end of the list.
		if (cursor == null) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "Null cursor is invalid for getBefore operation");
			throw new ApiRuntimeException("Null cursor is invalid for getBefore operation");
		} else {
			resultList = this.fetchConnectionsBeforeCursor(cursor, limit);
		}

		return resultList;
	}

	/**
	 * The refresher is called only when the staleness check reports true; a RuntimeException it
	 * throws reaches fetchConnections, which logs it and carries on.
	 */
	private void refreshConnectionsIfStale() {
		Log2.logAtLevel("C57LOGModule07ConnectionsLf", "entered refreshConnectionsTableIfStale",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (!this.isConnectionsTableStale()) {
			Log2.logAtLevel("C57LOGModule07ConnectionsLf", "Connections Table not Stale so returning",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		} else {
			this.cacheRefresher.refreshConnectionsTable();
		}
	}

	/**
	 * Reads the single timestamps row with id 0. A missing row and a missing connections timestamp
	 * both count as stale, so an empty cache is refreshed on first use.
	 */
	private boolean isConnectionsTableStale() {
		Log2.logAtLevel("C57LOGModule07ConnectionsLf", "entered isConnectionsTableStale",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		boolean ret = false;

		CachedTimestamps cachedTimestamps = this.timestampsDao.queryForId(0);

		if (cachedTimestamps == null) {
			Log2.logAtLevel("C57LOGModule07ConnectionsLf", "cachedTimestamps null, returning from resetTablesIfStale",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			ret = true;
		} else {
			Date connLastRefreshedAt = cachedTimestamps.getConnectionsLastRefreshed();
			if (connLastRefreshedAt == null) {
				Log2.logAtLevel("C57LOGModule07ConnectionsLf", "connLastRefreshedAt null, returning from resetTablesIfStale",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				ret = true;
			} else {
				long now = new Date().getTime();
				long timeSinceLastRefresh = now - connLastRefreshedAt.getTime();

				// 1000*60*60*24*7 = 604,800,000 ms, which fits in int arithmetic before it is
				// widened to long. A refresh exactly seven days ago equals this value, and the >=
				// test treats it as stale. A timestamp in the future gives a negative difference,
				// which is not stale.
				long sevenDaysInMillis = 1000 * 60 * 60 * 24 * 7;

				if (timeSinceLastRefresh >= sevenDaysInMillis) {
					Log2.logAtLevel("C57LOGModule07ConnectionsLf", "isConnectionsTableStale returning true",
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Runs the prepared query and adds each row to a ListWindow keyed by its user id. With reverse
	 * set, rows are added last to first. For example, a descending query returning C, B, A fills
	 * the window as A, B, C.
	 */
	private ListWindow<UserProfileStd> queryConnections(final QueryBuilder<UserProfileCache, String> qb, final boolean reverse) {
		ListWindow<UserProfileStd> userProfileLookupList = new ListWindow<UserProfileStd>();

		List<UserProfileCache> fetchedProfileList = null;
		try {
			PreparedQuery<UserProfileCache> pq = qb.prepare();

			fetchedProfileList = this.profileCacheDao.query(pq);

			if (!reverse) {
				for (int i = 0; i < fetchedProfileList.size(); i++) {
					userProfileLookupList.addItem(fetchedProfileList.get(i), fetchedProfileList.get(i).getUserId());
				}
			} else {
				for (int i = fetchedProfileList.size() - 1; i >= 0; i--) {
					userProfileLookupList.addItem(fetchedProfileList.get(i), fetchedProfileList.get(i).getUserId());
				}
			}
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "Exception in retreiving from connectionStream table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from connectionStream table", e);
		}
		return userProfileLookupList;
	}

	private ListWindow<UserProfileStd> queryConnectionsLimited(final QueryBuilder<UserProfileCache, String> qb, final Integer limit) {
		// Ascending by displayName, then userId, with the limit; the after-cursor query relies on
		// this order.
		qb.orderBy("displayName", true);
		qb.orderBy("userId", true);
		// The Integer limit is unboxed here, so a null limit throws NullPointerException.
		qb.limit(Long.valueOf(limit));

		return this.queryConnections(qb, false);
	}

	private ListWindow<UserProfileStd> fetchConnectionsAfterCursor(final String cursor, final Integer limit) {
		// The cursor is a profile id; paging is by that profile's displayName, then by id among
		// equal names.
		UserProfileCache cursorProfile = this.profileCacheDao.queryForId(cursor);

		// An id that is not in the cache has no position in the sort order, so it is rejected
		// rather than treated as the start.
		if (cursorProfile == null) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "cursor: " + cursor + "is invalid in user profile cache table");
			throw new ApiRuntimeException("cursor: " + cursor + " is invalid in user profile cache table");
		}

		QueryBuilder<UserProfileCache, String> qb = this.profileCacheDao.queryBuilder();
		try {
			// Keyset condition: connected AND (displayName > cursor name OR (same name AND userId
			// > cursor id)). With a cursor of ("Bob", "u5"), ("Bob", "u7") and ("Cara", "u1") pass
			// but ("Bob", "u3") does not. The id tie-break stops profiles that share a name from
			// being skipped or repeated.
			Where<UserProfileCache, String> where = qb.where();
			where.and(where.eq("connectionStatus", ConnectionStatus.CONNECTED),
					where.or(where.gt("displayName", cursorProfile.getDisplayName()),
							where.and(where.eq("displayName", cursorProfile.getDisplayName()),
									where.gt("userId", cursorProfile.getUserId()))));
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "Exception in retreiving from connectionStream table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from connectionStream table", e);
		}

		// Ordering and limit are added afterwards to this same builder by queryConnectionsLimited,
		// so this condition and that ascending order must agree.
		return this.queryConnectionsLimited(qb, limit);
	}

	/**
	 * Mirror of the after-cursor query using lt comparisons. Descending order with the limit makes
	 * the database return the rows nearest the cursor, and queryConnections then reverses them to
	 * ascending. For example, with names A to E, cursor E and limit 2, D and C are selected and
	 * returned as C, D.
	 */
	private ListWindow<UserProfileStd> fetchConnectionsBeforeCursor(final String cursor, final Integer limit) {
		UserProfileCache cursorProfile = this.profileCacheDao.queryForId(cursor);

		if (cursorProfile == null) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "cursor: " + cursor + "is invalid in user profile cache table");
			throw new ApiRuntimeException("cursor: " + cursor + " is invalid in user profile cache table");
		}

		QueryBuilder<UserProfileCache, String> qb = this.profileCacheDao.queryBuilder();
		try {
			Where<UserProfileCache, String> where = qb.where();
			where.and(where.eq("connectionStatus", ConnectionStatus.CONNECTED),
					where.or(where.lt("displayName", cursorProfile.getDisplayName()),
							where.and(where.eq("displayName", cursorProfile.getDisplayName()),
									where.lt("userId", cursorProfile.getUserId()))));

			qb.orderBy("displayName", false);
			qb.orderBy("userId", false);
			qb.limit(Long.valueOf(limit));

		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07ConnectionsLf", "Exception in retreiving from connectionStream table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from connectionStream table", e);
		}

		return this.queryConnections(qb, true);
	}
}
