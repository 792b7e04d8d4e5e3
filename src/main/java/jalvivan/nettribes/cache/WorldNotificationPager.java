/*
 * Pages world notifications from the local cache and falls back to the server when the cache has
 * nothing to give. fetchPage picks the source from the cursor: null reads the newest rows, and a
 * cursor containing "R:" goes straight to the server with serverCursor. Any other cursor is taken
 * as "L:<id>" and reads the rows after that cached notification. Local rows are ordered by
 * timestamp descending, then id ascending, and each gets an "L:" cursor, while server items get
 * "R:" cursors. Server pages are saved to the NotificationApi cache while its count is below
 * UiConstants.PADDING, and a missing or empty local result also triggers the server fetch.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.client.NotificationService;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.c57server.api.model.WorldNotificationsList;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.convert.TribeInfoMapper;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.UiConstants;
import org.springframework.http.HttpStatus;

import java.sql.SQLException;
import java.util.List;

public class WorldNotificationPager {

	private AppSession appComponent;
	/**
	 * Registry from the session; fetchFromServer takes the NotificationService from it.
	 */
	private ServiceRegistry server = null;
	private CacheDatabaseHelper daos;
	private RuntimeExceptionDao<WorldNotificationStd, Integer> notificationDao;
	
	/**
	 * Notification cache written by fetchFromServer; its total count decides whether fetched
	 * server pages are saved.
	 */
	private NotificationApi listCache;

    /**
     * Converts a server WorldNotificationsList into WorldNotificationStd items.
     */
    private TribeInfoMapper notificationMapper = null;
	public WorldNotificationPager(AppSession appComponent, NotificationApi listCache) {
		this.appComponent = appComponent;
		this.server = this.appComponent.getStorage();
		this.daos = this.appComponent.getLocalStore();
		this.listCache = listCache;
		this.notificationDao = this.daos.getWorldNotificationStdDao();
        this.notificationMapper = TribeInfoMapper.getInstance();
	}

	/**
	 * Uses a page size of 30; serverCursor is only used if the page has to come from the server.
	 */
	public ListWindow<WorldNotificationStd> getAfter(String cursor, String serverCursor) {
		Log2.logDebug("C57LOGModule07NotificationsLf", "Get After, cursor: " + cursor);
		ListWindow<WorldNotificationStd> result = fetchPage(cursor,
				30, serverCursor);
		Log2.logDebug("C57LOGModule07NotificationsLf", "Result: " + result);
		return result;
	}

	public  ListWindow<WorldNotificationStd> fetchPage(String cursor, Integer limit, String serverCursor) {
		ListWindow<WorldNotificationStd> listWindow = null;
		if (cursor == null) {
			listWindow = queryWindow(this.notificationDao.queryBuilder(), limit, 0);
		} else if (cursor.contains("R:")) {
			listWindow = fetchFromServer(serverCursor, limit);
		} else {
			listWindow = fetchAfterCursor(cursor, limit);
		}
		// fetchAfterCursor returns null when the cursor's row is not cached. That, or an empty
		// local page, sends the request to the server with serverCursor.
		if (listWindow == null || listWindow.getItems().size() < 1) {
			// Nothing found locally, fall back to the server
			return fetchFromServer(serverCursor, limit);
		}
		return listWindow;
	}


	private ListWindow<WorldNotificationStd> queryWindow(
			QueryBuilder<WorldNotificationStd, Integer> dbc, Integer limit, Integer id) {

		// Newest first, with equal timestamps ordered by ascending id. This total order is the one
		// the where clause in fetchAfterCursor follows.
		dbc.orderBy("timestamp", false);
		dbc.orderBy("id", true);
		// The database applies the limit before buildWindow drops any rows.
		dbc.limit(limit.longValue());

		// An id of 0 means there is no cursor row to drop.
		return buildWindow(dbc, id);
	}
	
	private ListWindow<WorldNotificationStd> buildWindow(
			QueryBuilder<WorldNotificationStd, Integer> dbc, Integer id) {
		String cursor = "";
		PreparedQuery<WorldNotificationStd> query = null;
		ListWindow<WorldNotificationStd> listWindow = new ListWindow<WorldNotificationStd>();
		Log2.logError("C57LOGModule07NotificationsLf",
				"Qureying world notifications from database");
		try {
			query = dbc.prepare();
			List<WorldNotificationStd> list = notificationDao.query(query);
			Log2.logError("C57LOGModule07NotificationsLf",
					"List result from database. Size: " + list.size());
			boolean flag = true;
			// The limit was applied before these rows are removed, so a query after a cursor asks
			// for one extra row; the cursor row heads that list, so only it is dropped.
			if (id != 0) {
				// Drop the entries up to and including the cursor entry
				do {
					// Example: cursor id 7 with list ids 7, 9, 12 removes 7 and stops, leaving 9
					// and 12.
					if (id.equals(list.get(0).getId())) {
						flag = false;
					}
					list.remove(0);
				} while (flag);
			}
			for (int i = 0; i < list.size(); i++) {
				// Local cursors start with "L:", server cursors with "R:"
				cursor = "L:" + list.get(i).getId().toString();
				listWindow.addItem(list.get(i), cursor);
			}
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07NotificationsLf",
					"Exception in retreiving from connectionStream table"
							+ e.getMessage());
			// Wraps the checked SQLException in LocalDbException so callers need not declare it.
			throw new LocalDbException(
					"Exception in retreiving from connectionStream table", e);
		}
		Log2.logError("C57LOGModule07NotificationsLf",
				"List window of connection. Size: "
						+ listWindow.getItems().size());
		Log2.logError("C57LOGModule07NotificationsLf",
				"list window: " + listWindow);
		return listWindow;

	}
	
	
	private ListWindow<WorldNotificationStd> fetchAfterCursor(String cursor, Integer limit) {
		// Stays -1 if the id part is not numeric, and queryForId is then asked for -1.
		Integer id = -1;
		String localCursor = parseCursorId(cursor);

		try {
			id = Integer.parseInt(localCursor);
		} catch (NumberFormatException e) {
			Log2.logDebug("C57LOGModule07NotificationsLf",
					"Could not parse the string to integer" + e.getMessage());
		}

		// The cursor row's timestamp is needed for the where clause. If that row is no longer
		// cached, null is returned and fetchPage falls back to the server.
		WorldNotificationStd notification = notificationDao.queryForId(id);
		if (notification == null) {
			return null;
		}
		
		QueryBuilder<WorldNotificationStd, Integer> dbc = notificationDao.queryBuilder();
		try {
			Where<WorldNotificationStd, Integer> dbcWhere = dbc.where();
			// Rows sharing the cursor's timestamp are kept only from the cursor row onward, so the
			// cursor row heads the result; buildWindow then drops it.
			dbcWhere.or(dbcWhere.lt("timestamp", notification.getTimestamp()),
					dbcWhere.and(dbcWhere.eq("timestamp", notification.getTimestamp()),
							dbcWhere.ge("id", id)));
			// limit + 1 leaves room for the cursor row, which buildWindow removes. For example,
			// limit 30 queries 31 rows and returns at most 30.
			return queryWindow(dbc, limit + 1, id);
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07NotificationsLf",
					"Exception in retreiving from connectionStream table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from connectionStream table", e);
		}
	}
	
	private ListWindow<WorldNotificationStd> fetchFromServer(String serverCursor, Integer limit) {
		Log2.logError("C57LOGModule07NotificationsLf", "Loadmore, fetching from server");
		ListWindow<WorldNotificationStd> listWindow = new ListWindow<WorldNotificationStd>();
        NotificationService notificationService = this.server.getSearchApi();
		
		try {
			WorldNotificationsList notificationList = null;
			// The limit and serverCursor go to the server as given; the local cursor plays no part
			// here.
			notificationList = notificationService.getWorldNotifications(limit, serverCursor, null);
				
			List<WorldNotificationStd> notifications = this.notificationMapper.mapNotificationList(notificationList);
			Log2.logError("C57LOGModule07NotificationsLf", "List result from database. Size: " + notifications.size());
			String cursor = "";
			for (int i = 0; i < notifications.size(); i++) {
				// Server items are keyed by notification id rather than the local row id, and
				// their "R:" prefix routes the next fetchPage call back to the server.
				cursor = "R:" + notifications.get(i).getNotificationId();
				listWindow.addItem(notifications.get(i), cursor);

			}
			// Saving only while the cache holds fewer than UiConstants.PADDING entries limits how
			// many server notifications get cached.
			if (this.listCache.getTotalCount() < UiConstants.PADDING) {
				this.listCache.saveNotifications(notifications);
			}
		} catch (C57ServerErrorException ce) {
			// A 400 from the server is reported as an invalid after cursor; other server errors
			// are rethrown unchanged.
			if (HttpStatus.BAD_REQUEST == ce.getStatusCode()) {
				throw new ApiRuntimeException("Invalid after cursor",ce);
			} else {
				throw ce;
			}
		}
		return listWindow;
	}
	
	/**
	 * Returns the second part of the cursor split on colons, so "L:42" gives "42". A cursor
	 * without a colon makes args[1] throw ArrayIndexOutOfBoundsException.
	 */
	private String parseCursorId(String cursor) {
		// Format of cursor: "L:<id>"
		String[] args = cursor.split(":");
		return args[1];
		
	}
	
	
}
