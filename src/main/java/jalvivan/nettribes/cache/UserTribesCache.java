/*
 * Serves a user's tribe list in pages, reading first from a local ORMLite table and asking the
 * tribe-list service when the table cannot answer. Each cached row carries an owner id and a
 * seqNum. Pages fetched forward are appended above the highest seqNum by checkAndInsert, and pages
 * fetched backward are prepended below the lowest by insertTribes, so seqNum order follows the
 * server's order. Only the first and last row of each stored page keep a cursor, and the min, max
 * and neighbour lookups skip cursorless rows, so those rows mark page boundaries. The hasNext and
 * hasPrevious flags are set just before a server call and decide whether that call's page is
 * stored; capacity is held by evicting the top page of a full table and by dropping least recently
 * read owners once more than five are held.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.model.TribeInfoList;
import jalvivan.client.ApiClient;
import jalvivan.client.TribeListService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserTribes;
import jalvivan.nettribes.api.model.UserTribesLastAccessed;
import jalvivan.nettribes.convert.TribeInfoMapper;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiConstants;
import belneto.nettribes.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the row type of whichever DAO the constructor picks; that DAO is cast to
 * RuntimeExceptionDao<T, Integer> unchecked.
 */
public class UserTribesCache<T extends UserTribes> implements Pager<TribeInfoStd> {
	/**
	 * Both flags start true and are rewritten before server fetches; checkAndInsert stores nothing
	 * while hasNext is false, and insertTribes stores nothing while hasPrevious is false.
	 */
	private boolean hasPrevious = true;
	private boolean hasNext = true;

	private ApiClient clientContext;
	private TribeListService serverClient;
	/**
	 * Every query and delete on this table also filters on ownerId, so one table can hold the rows
	 * of several owners.
	 */
	private RuntimeExceptionDao<T, Integer> tribesDao;

	private AppSession userSession;
	private String ownerId;
	private TribeInfoMapper converter;
	private CacheDatabaseHelper daoFactory;
	private RuntimeExceptionDao<UserProfileCache, String> profileCacheDao;
	private RuntimeExceptionDao<CachedTimestamps, Integer> timestampsDao;
	/**
	 * One row per other user, holding the time their rows were last read or written;
	 * getLeastRecentlyUsedUser orders on it to pick the owner to drop.
	 */
	private RuntimeExceptionDao<UserTribesLastAccessed, String> lastAccessedDao;
	
	private UserApi profileCacheManager;
	private TribeContentApi tribeCacheManager;


	/**
	 * Resolves the service client and every DAO from the session's local store up front; ownerId
	 * must be non-null because it is compared with equals.
	 */
	public UserTribesCache(String ownerId, ApiClient clientContext,
			AppSession userSession, UserApi profileCacheManager, TribeContentApi tribeCacheManager) {
		this.clientContext = clientContext;
		this.ownerId = ownerId;
		serverClient = clientContext.getTribeListService();
		converter = TribeInfoMapper.getInstance();
		this.userSession = userSession;
		this.daoFactory = userSession.getLocalStore();
		this.profileCacheDao = daoFactory.getUserProfileCacheDao();
		this.timestampsDao = daoFactory.getCachedTimestampsDao();
		this.lastAccessedDao = daoFactory.getUserTribesLastAccessedDao();
		// The session's own user gets a separate table from other users, and touchLastAccessed and
		// the owner-count trim in checkAndInsert act only for other users.
		if (ownerId.equals(userSession.getSessionId())) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf",
					"initialize dao for self " + ownerId, 
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			tribesDao = (RuntimeExceptionDao<T, Integer>) daoFactory
					.getSelfUserTribesDao();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf",
					"initialize dao for others " + ownerId, 
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			tribesDao = (RuntimeExceptionDao<T, Integer>) daoFactory
					.getOtherUsersTribeDao();
		}
		this.profileCacheManager = profileCacheManager;
		this.tribeCacheManager = tribeCacheManager;
	}


	@Override
	public ListWindow<TribeInfoStd> getNext(final String afterCursor) {
		// Fixed page size of 30 items per server request.
		return fetchAfter(afterCursor, 30);
	}
	
	/**
	 * Reads only through getAfterFromCache, which chooses between cache and server; pageSize
	 * matters only for server requests, since cache hits are not cut to it.
	 */
	public ListWindow<TribeInfoStd> fetchAfter(String afterCursor,
			final Integer pageSize) {

		ListWindow<TribeInfoStd> tribeListWindow = getAfterFromCache(
				afterCursor, pageSize);
		return tribeListWindow;
	}


	@Override
	public ListWindow<TribeInfoStd> getPrevious(final String beforeCursor) {
		return fetchPrevious(beforeCursor, 30);
	}
	
	public ListWindow<TribeInfoStd> fetchPrevious(String beforeCursor,
			Integer pageSize) {
		ListWindow<TribeInfoStd> tribeListWindow;

		// A null before cursor has no row to look back from, so neither the cache nor the server
		// is asked.
		if (beforeCursor == null) {
			Log2.logDebug("C57LOGModule07TribeParticipationsLf",
					"Cannot call getPrevious when before cursor is null");
			tribeListWindow = converter.mapToStdPage(null);
		} else {
			tribeListWindow = getPreviousWindow(beforeCursor, pageSize);
		}
		return tribeListWindow;
	}

	/*
	 * returns tribe window back from cache
	 */

	private ListWindow<TribeInfoStd> getAfterFromCache(String afterCursor,
			Integer pageSize) {
		ListWindow<TribeInfoStd> tribeInfoList;
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","entered getAfterFromCache: " +afterCursor,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// A hit returns every cached row from just after the cursor's page up to the top of the
		// cache, not only pageSize rows.
		tribeInfoList = getCachedWindow(afterCursor);

		// Situation 1 - null returned from getCachedWindow(<nextCursor>), so
		// fetch
		if (tribeInfoList == null) {
			// First page with nothing usable cached: pull earlier pages from the server into the
			// cache, then read the cache again; the window stays null if the table is still empty.
			if (afterCursor == null) {
				fillCacheBackwards();
				tribeInfoList = getCachedWindow(null);
				if(tribeInfoList == null) {
					tribeInfoList=null;
				}
			} else {
				//check whether nextCursor is valid or not
				if(getSeqNumByCursor(afterCursor)==null){
					hasNext=false;
				}else{
					hasNext=true;
				}

				tribeInfoList = getAfterFromServer(afterCursor, pageSize);
			}
		} 
		// Situation 2: result can be directly returned for "getAfter"
		else {
			// With a non-null cursor a cache hit is returned as it is; only the first page is
			// checked for staleness or topped up.
			if (afterCursor == null) {
				if (isStale()) {
					// stale cache: ask the server for a fresh first page
					hasNext=false;
					ListWindow<TribeInfoStd> tribeInfoServerList = getAfterFromServer(
							afterCursor, pageSize);
					if (tribeInfoServerList != null
							&& tribeInfoServerList.getItems().size() > 0) {
						profileCacheManager.resetTribeTables(false);
						hasNext=true;
						tribeInfoList = tribeInfoServerList;
						checkAndInsert(tribeInfoList, afterCursor);
					}
					
				} else {
					Log2.logInfo("C57LOGModule07TribeParticipationsLf","My Tribes is not stale decision: false"+"size of tribe info list - "+tribeInfoList.getItems().size());
					//get additional entries if there are less than three entry in tribe info list
					if(tribeInfoList.getItems().size()<3){
						Log2.logInfo("C57LOGModule07TribeParticipationsLf","My Tribes is not stale " +
								"trails entry less than 3 - "+tribeInfoList.getItems().size());
						// As above, hasNext is cleared so the server call only fetches; the page
						// is then stored once by checkAndInsert and its items are appended to the
						// cached window. Example: 2 cached items plus 30 fetched gives a 32-item
						// window.
						hasNext=false;
						ListWindow<TribeInfoStd> tribeInfoServerList = getAfterFromServer(
								tribeInfoList.getAfterCursor(), pageSize);
						if (tribeInfoServerList != null
								&& tribeInfoServerList.getItems().size() > 0) {
							hasNext=true;
							// checkAndInsert appends these rows above the current highest seqNum,
							// straight after the cached rows just read.
							checkAndInsert(tribeInfoServerList, afterCursor);
							for(TribeInfoStd tribeDetail:tribeInfoServerList.getItems()){
								tribeInfoList.addItem(tribeDetail, tribeInfoServerList.getAfterCursor());
							}
						}
					}
				}
			}

		}

		return tribeInfoList;
	}

	/**
	 * Same shape as the forward path: cache first, and on a miss whether the cursor is known
	 * decides through hasPrevious if insertTribes stores the server's page.
	 */
	private ListWindow<TribeInfoStd> getPreviousWindow(String beforeCursor,
			Integer pageSize) {
		ListWindow<TribeInfoStd> tribeListWindow;
		tribeListWindow = getBeforeFromCache(beforeCursor, pageSize);

		if (tribeListWindow == null) {
			//check whether beforeCursor is valid or not
			if(getSeqNumByCursor(beforeCursor)==null){
				hasPrevious=false;
			}else{
				hasPrevious=true;
			}
			tribeListWindow = getBeforeFromServer(beforeCursor, pageSize);
		}

		return tribeListWindow;
	}

	/*
	 * Lookup the oldest seqnum (lowest seq num), use that to fetch corresponding cursor,
	 * use cursor to fetch the earlier tribes from server and insert 
	 * them into the cache... 
	 * resume till server can return zero items
	 */
	private void fillCacheBackwards() {
		ListWindow<TribeInfoStd> tribeInfoListWindow=null;
		boolean flag = true;
		
		Integer lowestSeqNum = getMinSeqNum();
		// No cursor row for this owner: fetch the first page forward instead, which checkAndInsert
		// stores from seqNum 0 when hasNext is set.
		if(lowestSeqNum==null){
			tribeInfoListWindow = getAfterFromServer(null, 30);
			return;
		}
		while (flag) {
			// The lowest seqNum always belongs to a row holding a cursor, because getMinSeqNum
			// skips cursorless rows, so this is the cursor stored on the bottom row.
			String oldestCursor = getCursorBySeqNum(lowestSeqNum);
			tribeInfoListWindow = getBeforeFromServer(oldestCursor, 30);
			// Re-read after the fetch: insertTribes stored the page below the old minimum, so the
			// next pass continues from the new bottom.
			lowestSeqNum = getMinSeqNum();
			if(lowestSeqNum==null){
				return;
			}
			
			// getBeforeFromServer returns null both for a failed call and for an empty page, so
			// this ends the loop once the server has nothing earlier.
			if(tribeInfoListWindow ==null || tribeInfoListWindow.getItems() == null)
			{
				Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","tribeInfoListWindow = " + tribeInfoListWindow,
						LogLevel.APP_LOG_LEVEL_DEBUG_2);
				return;
			}
			if (tribeInfoListWindow.getItems().size()==0) {
				return;
			}
		}
	}

	private ListWindow<TribeInfoStd> getAfterFromServer(String afterCursor,
			final Integer pageSize) {
		ListWindow<TribeInfoStd> tribeListWindow;
		TribeInfoList tribeInfoList;
		try {
			// Passes afterCursor with a null before cursor; any RuntimeException from the client
			// is logged and reported as null, which callers treat like an empty page.
			tribeInfoList = serverClient.listTribesForUser(
					ownerId, pageSize, afterCursor, null, converter
							.getStandardFields());
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "getAfterFromServer returning null, errorcode = " + Utils.toErrorCode(e),
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}
		if (tribeInfoList == null || tribeInfoList.getItems().size()<=0) {
			tribeListWindow = null;
		} else {
			tribeListWindow = converter.mapToStdPage(tribeInfoList);
			// Stored only if hasNext is true and the cache is below capacity; the page is returned
			// either way.
			checkAndInsert(tribeListWindow, afterCursor);
		}

		return tribeListWindow;
	}

	private ListWindow<TribeInfoStd> getBeforeFromServer(String beforeCursor,
			final Integer pageSize) {
		ListWindow<TribeInfoStd> tribeListWindow;
		TribeInfoList tribeInfoList;
		try {
			// Mirror of getAfterFromServer with the cursor passed as the before cursor; a
			// non-empty page is prepended by insertTribes, which stores it only while hasPrevious
			// is true.
			tribeInfoList = serverClient.listTribesForUser(
					ownerId, pageSize, null, beforeCursor, converter
							.getStandardFields());
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "getBeforeFromServer returning null, errorcode = " + Utils.toErrorCode(e),
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}

		if (tribeInfoList == null || tribeInfoList.getItems().size()<=0) {
			tribeListWindow = null;
		} else {
			tribeListWindow = converter.mapToStdPage(tribeInfoList);
			insertTribes(tribeListWindow);
		}

		return tribeListWindow;
	}
	
	/*
	 * runs the query and collects the cached tribes with their cursors
	 * into a list window, in reverse order when flip is set
	 */
	private ListWindow<TribeInfoStd> queryWindow(
			QueryBuilder<T, Integer> builder, boolean flip) {
		ListWindow<TribeInfoStd> tribeInfoListWindow = new ListWindow<TribeInfoStd>();
		try {
			PreparedQuery<T> preparedQuery = builder.prepare();
			List<T> cachedTribes = tribesDao.query(preparedQuery);
			if (!flip) {
				for (int i = 0; i < cachedTribes.size(); i++) {
					tribeInfoListWindow.addItem(cachedTribes.get(i).getTribeInfo(),
							cachedTribes.get(i).getCursor());
				}
			} else {
				for (int i = cachedTribes.size() - 1; i >= 0; i--) {
					tribeInfoListWindow.addItem(cachedTribes.get(i).getTribeInfo(),
							cachedTribes.get(i).getCursor());
				}
			}
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07TribeParticipationsLf","Exception in retreiving from UserTribes table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		// Reading counts as an access, so other users read here move back in the order trimToLimit
		// evicts by.
		touchLastAccessed(ownerId,new Date());
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","List window of UserTribes. Size: " + tribeInfoListWindow.getItems().size(), 
				LogLevel.APP_LOG_LEVEL_DEBUG_2);
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "list window: " + tribeInfoListWindow,
				LogLevel.APP_LOG_LEVEL_DEBUG_2);
		return tribeInfoListWindow;
	}

	/*
	 * return either null, or here is your list of tribeInfo, pass "<" and ">" to
	 * fetchRange... returns tribe info list with correct before/after cursors
	 * whenever cache can satisfies the request
	 */

	private ListWindow<TribeInfoStd> getCachedWindow(String afterCursor) {
		ListWindow<TribeInfoStd> tribeInfoListWindow = null;

		// Example: cursor rows at seqNums 0, 2, 3 and 5 for this owner, with the after cursor
		// stored at 2: the next cursor row is 3 and the maximum is 5, so fetchRange returns rows 3
		// to 5 and any cursorless rows between them.
		Integer greaterThanSeqNum = getAfterSeqNum(afterCursor);
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "got greaterThanSeqNum = " + greaterThanSeqNum,
				LogLevel.APP_LOG_LEVEL_DEBUG_2);
		if (greaterThanSeqNum != null) {
			Integer lessThanSeqNum = getMaxSeqNum();
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "got lessThanSeqNum = " + lessThanSeqNum,
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			if (lessThanSeqNum != null) {
				tribeInfoListWindow = fetchRange(greaterThanSeqNum,
						lessThanSeqNum);
			}
		}
		return tribeInfoListWindow;
	}

	/**
	 * Returns rows from the bottom of the cache up to the last cursor row below the given cursor.
	 * Example: rows 0 to 5 with cursors at 0, 2, 3 and 5 and the before cursor at 3: the previous
	 * cursor row is 2, so rows 0 to 2 come back. Null if the cursor is unknown or nothing lies
	 * below it.
	 */
	private ListWindow<TribeInfoStd> getBeforeFromCache(String beforeCursor,
			Integer pageSize) {
		ListWindow<TribeInfoStd> tribeInfoListWindow = null;
		Integer lessThanSeqNum = getBeforeSeqNum(beforeCursor);
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "got lessThanSeqNum = " + lessThanSeqNum,
				LogLevel.APP_LOG_LEVEL_DEBUG_2);
		if (lessThanSeqNum != null) {
			Integer greaterThanSeqNum = getMinSeqNum();
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "got greaterThanSeqNum = " + greaterThanSeqNum,
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			if (greaterThanSeqNum != null) {
				tribeInfoListWindow = fetchRange(greaterThanSeqNum,
						lessThanSeqNum);
			}
		}
		return tribeInfoListWindow;
	}

	/**
	 * Prepends a page fetched backwards below the current lowest cursor row, walking the items
	 * from last to first so the first item ends with the lowest seqNum and server order is kept.
	 * Example: minimum 0 and three items gives item 2 seqNum -1, item 1 seqNum -2 and item 0
	 * seqNum -3.
	 */
	private void insertTribes(ListWindow<TribeInfoStd> listOfTribes) {
		TribeInfoStd tribeInfoStd = new TribeInfoStd();
		UserTribes userTribes=null;
		if (listOfTribes == null) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","listOfTribes is null",
					LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(listOfTribes.getItems().size() == 0) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","listOfTribes contains zero items",
					LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		// Both cursors are needed because they mark the bottom and top rows of the stored page for
		// later lookups.
		if(listOfTribes.getBeforeCursor() == null || listOfTribes.getAfterCursor() == null)
		{
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","Should not insert in database because before/after cursor is null",
					LogLevel.APP_LOG_LEVEL_WARNING);
				return;
		}
		if(hasPrevious) {
			// Room is made before any row is written so the new page can fit within
			// CACHE_CAPACITY.
			makeRoom(listOfTribes.getItems().size());
			// The minimum is unboxed into an int, so a cursor row for this owner must exist;
			// fillCacheBackwards gets here only after finding one, and getPreviousWindow sets
			// hasPrevious only when the cursor is in the table.
			int seqnum = getMinSeqNum();
			for (int i = listOfTribes.getItems().size() - 1; i >= 0; i--) {
				userTribes = new UserTribes();
				tribeInfoStd = listOfTribes.getItems().get(i);
				userTribes.setRowId(tribeInfoStd.getTribeId() + ownerId);
				userTribes.setTribeInfo(tribeInfoStd);
				userTribes.setOwnerId(ownerId);
				// The last item takes the after cursor and the first the before cursor; a one-item
				// page matches the first test only, so it stores just the after cursor, and middle
				// items stay cursorless.
				if (listOfTribes.getItems().size() - 1 == i) {
					userTribes.setCursor(listOfTribes.getAfterCursor());
				} else if (i == 0) {
					userTribes.setCursor(listOfTribes.getBeforeCursor());
				}
				seqnum = seqnum - 1;
				userTribes.setSeqNum(seqnum);
				// Each item's host profile and tribe details are also handed to the profile and
				// tribe caches.
				profileCacheManager.saveProfileCache(tribeInfoStd.getHostProfile());
				tribeCacheManager.saveTribe(tribeInfoStd);
				((RuntimeExceptionDao) tribesDao).create(userTribes);
			}
			updateTimestamps(new Date());
			touchLastAccessed(ownerId,new Date());
		}
	}

	/*
	 * appends the tribes after the highest cached seq num:
	 * 1) not save - when the list is null or empty, or a before/after cursor is null
	 * 2) not save - when hasNext is false
	 * 3) not save - when the cache already holds its capacity
	 * 4) seq nums increase by one for each item, starting after the current maximum
	 * 5) the last item gets the "after" cursor and the first item the "before" cursor
	 */
	private void checkAndInsert(ListWindow<TribeInfoStd> listOfTribes,
			String afterCursor) {
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "entered checkAndInsert", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		TribeInfoStd tribeInfoStd = new TribeInfoStd();
		UserTribes userTribes;
		
		if(listOfTribes == null) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "listOfTribes is null",
					LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(listOfTribes.getItems().size() == 0) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "listOfTribes contains zero items",
					LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(listOfTribes.getBeforeCursor() == null ||  listOfTribes.getAfterCursor() == null)
		{
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Should not insert in database because before/after cursor is null", 
					LogLevel.APP_LOG_LEVEL_WARNING); 
			return;
		}
		
		if(!hasNext){
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Should insert after is false, so not inserting in db",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		
		//check cache capacity
		if(UiConstants.CACHE_CAPACITY <= countEntries()){
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "not inserting : number of entries in db is greater then cache capacity",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		
		Integer maxSeqNum = getMaxSeqNum();
		// -1 on an empty table makes the first stored page start at seqNum 0. Example: empty table
		// and three items: seqNums 0, 1 and 2, with the before cursor on 0 and the after cursor on
		// 2.
		maxSeqNum = (maxSeqNum == null) ?
                (Integer) (-1)
                :
                maxSeqNum;

		for (int i = 0; i < listOfTribes.getItems().size(); i++) {
			userTribes = new UserTribes();
			tribeInfoStd = listOfTribes.getItems().get(i);
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "tribeInfoStd = " + tribeInfoStd,
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			// The row id joins the tribe id and the owner id, so rows for the same tribe under
			// different owners get different ids.
			userTribes.setRowId(tribeInfoStd.getTribeId() + ownerId);
			userTribes.setTribeInfo(tribeInfoStd);
			userTribes.setOwnerId(ownerId);
			if (listOfTribes.getItems().size() - 1 == i) {
				userTribes.setCursor(listOfTribes.getAfterCursor());
			} else if (i == 0) {
				userTribes.setCursor(listOfTribes.getBeforeCursor());
			}
			maxSeqNum++;
			userTribes.setSeqNum(maxSeqNum);
			profileCacheManager.saveProfileCache(tribeInfoStd.getHostProfile());
			tribeCacheManager.saveTribe(tribeInfoStd);
			((RuntimeExceptionDao) tribesDao).create(userTribes);
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Added entry to tribeinfostd and UserTribes : UserTribes: " + userTribes + 
					", Row Id: " + userTribes.getRowId()+", Seq Num:" + userTribes.getSeqNum() + ", Cursor: " + userTribes.getCursor(),
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
		}
		
		updateTimestamps(new Date());
		touchLastAccessed(ownerId,new Date());
		
		// A null after cursor means the first page for this owner; the current owner was just
		// touched by touchLastAccessed, so it is the most recent and is dropped last by
		// trimToLimit.
		if(afterCursor == null && !ownerId.equals(userSession.getSessionId())){
			//this is first fetch for the other cache so check for the size of other caches
			if(countOwners() > 5){
				Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "other users cache exceeded so clear", 
						LogLevel.APP_LOG_LEVEL_DEBUG_2);
				trimToLimit();
			}
		}
	}

	/*
	 * 1)check seq span and size of cachedTribe table 
	 * 2)returns if query will not
	 * overflow cache
	 */
	private void makeRoom(Integer incomingEntries) {
		int numberOfEntriesInDB = countEntries();
		if(UiConstants.CACHE_CAPACITY > numberOfEntriesInDB){
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "CACHE_CAPACITY > numberOfEntriesInDB",
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			return;
		}
		// The span is the seqNum distance from the top cursor row down to the cursor row beneath
		// it, about one page. Example: a 30-item top page stored at 70 to 99 has cursor rows 70
		// and 99, so the span is 29.
		Integer seqNumSpan = getSeqNumSpan();
		int entriesAfterEviction = numberOfEntriesInDB - seqNumSpan;
		
		if(UiConstants.CACHE_CAPACITY > (entriesAfterEviction + incomingEntries)){
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "CACHE_CAPACITY > ", LogLevel.APP_LOG_LEVEL_DEBUG_2);
			return;
		}
		
		// Each pass removes the top page; passes repeat until the table drops below
		// CACHE_CAPACITY.
		do{
			//1)Check which items to evict
			//2)remove image/large data cache for entries to be evicted
			//3)evict from db
			evictOldest();
		}while(countEntries()>=UiConstants.CACHE_CAPACITY);
		
		return;
	}

	/*
	 * get minimum seq num of the current all cursors and seqNum if the cache is
	 * not empty
	 */
	private Integer getMinSeqNum() {
		Integer minSeqNum;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			//to filter items which does not have valid cursor

			builder.where().isNotNull("cursor").and().eq("ownerId", ownerId);
			builder.orderBy("seqNum", true);
			builder.limit((long) 1);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		if (!list.isEmpty()) {
			minSeqNum = list.get(0).getSeqNum();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "UserTribes table is empty",
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			minSeqNum = null;
		}
		return minSeqNum;
	}

	/*
	 * get maximum seq num of the current all cursors and seqNum if the cache is
	 * not empty
	 */
	private Integer getMaxSeqNum() {
		Integer maxSeqNum;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			//to filter items which does not have valid cursor
			builder.where().isNotNull("cursor").and().eq("ownerId", ownerId);
			builder.orderBy("seqNum", false);
			builder.limit((long) 1);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		
		if (!list.isEmpty()) {
			maxSeqNum = list.get(0).getSeqNum();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "UserTribes table is empty",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			maxSeqNum = null;
		}
		return maxSeqNum;
	}

	/*
	 * if found returns seq num of the given cursor in table returns null
	 * otherwise
	 */
	private Integer getSeqNumByCursor(String cursor) {
		Integer returnedSeqNum = null;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			builder.where().eq("cursor", cursor).and().eq("ownerId", ownerId);
			builder.orderBy("seqNum", true);
			builder.limit((long) 1);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		
		if (!list.isEmpty()) {
			returnedSeqNum = list.get(0).getSeqNum();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "cursor: " + cursor
					+ "is invalid in UserTribes table",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		return returnedSeqNum;
	}
	
	/**
	 * Returns the cursor of the first row with that seqNum, which is null for a cursorless middle
	 * row; the only caller passes seqNums from getMinSeqNum, which always hold a cursor.
	 */
	private String getCursorBySeqNum(Integer seqNum) {
		String returnedCursor = null;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			builder.where().eq("seqNum", seqNum).and().eq("ownerId", ownerId);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		
		if (!list.isEmpty()) {
			returnedCursor = list.get(0).getCursor();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "seqnum not found: " + seqNum + " in UserTribes table",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		return returnedCursor;
	}

	/*
	 * return number of entries cached in the cachedTribe database
	 */
	private int countEntries() {
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		int numberOfEntriesInDB;
		try {
			builder.where().eq("ownerId", ownerId);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		numberOfEntriesInDB = list.size();
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Number of entries in UserTribes table = " + numberOfEntriesInDB,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		return numberOfEntriesInDB;
	}

	/*
	 * gives seqnum greater than supplied cursor, these need not be consecutive,
	 * case in point: 0, 1, 3 is a valid answer for getAfterSeqNum(0)
	 * seqnum 2 might have been assigned to some other owner id
	 * more than one items can never be sharing same seqnum
	 */
	private Integer getAfterSeqNum(String cursor) {
		Integer afterSeqNum;
		if (cursor == null) {
			afterSeqNum = getMinSeqNum();
		} else {
			Integer seqNum = getSeqNumByCursor(cursor);
			if (seqNum == null) {
				afterSeqNum = null;
			} else {
				afterSeqNum = getNextSeqNumAfter(seqNum);
			}
		}
		return afterSeqNum;
	}

	/**
	 * Returns the nearest cursor row below the cursor's own row, or null when the cursor is
	 * unknown or sits on the lowest cursor row.
	 */
	private Integer getBeforeSeqNum(String cursor) {
		Integer beforeSeqNum = getSeqNumByCursor(cursor);
		if (beforeSeqNum == null) {
			beforeSeqNum = null;
		} else {
			beforeSeqNum = getPreviousSeqNumBefore(beforeSeqNum);
		}
		return beforeSeqNum;
	}

	/*
	 * gives next smallest seqnum to the supplied seqnum, these need not be
	 * consecutive, case in point: -1, 0, 1, 3 is a valid content for tribe
	 * cache table returns 3 for getNextSeqNumAfter(1) seqnum 2 might have been
	 * assigned to some other owner id
	 * more than one items can never be sharing same seqnum
	 */
	private Integer getNextSeqNumAfter(Integer seqNum) {
		Integer nextSeqNum;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			builder.where().isNotNull("cursor").and().gt("seqNum", seqNum)
					.and().eq("ownerId", ownerId);
			builder.orderBy("seqNum", true);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		if (!list.isEmpty()) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "cursor = " + list.get(0).getCursor() + ", UserTribes = " + list.get(0),
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			nextSeqNum = list.get(0).getSeqNum();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "unable to find next seq num in UserTribes table",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			nextSeqNum = null;
		}
		return nextSeqNum;
	}

	/**
	 * Nearest cursor row strictly below seqNum, found with descending order and a limit of one;
	 * null when none lies below.
	 */
	private Integer getPreviousSeqNumBefore(Integer seqNum) {
		Integer prevSeqNum;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list;
		try {
			builder.where().isNotNull("cursor").and().lt("seqNum", seqNum)
					.and().eq("ownerId", ownerId);
			builder.orderBy("seqNum", false);
			builder.limit((long) 1);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		if (!list.isEmpty()) {
			prevSeqNum = list.get(0).getSeqNum();
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "unable to find next seq num in UserTribes table",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			prevSeqNum = null;
		}
		return prevSeqNum;
	}

	/*
	 * returns cached tribe info entry inclusive between sequence numbers
	 * greaterThanSeqNum and lessThanSeqNum
	 */
	private ListWindow<TribeInfoStd> fetchRange(Integer greaterThanSeqNum,
			Integer lessThanSeqNum) {
		QueryBuilder<T, Integer> userTribeQueryBuilder;
		ListWindow<TribeInfoStd> tribeInfoListWindow=null;
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "entered fetchFromDatabase greaterThanSeqNum"
				+ greaterThanSeqNum + "lessThanSeqNum = " + lessThanSeqNum,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		userTribeQueryBuilder = tribesDao.queryBuilder();
		try {
			// Unlike the seqNum lookups, this query does not filter on cursor, so the cursorless
			// middle rows of each page are returned too.
			userTribeQueryBuilder
					.where()
					.ge("seqNum", greaterThanSeqNum)
					.and()
					.le("seqNum", lessThanSeqNum)
					.and()
					.eq("ownerId", ownerId);
			userTribeQueryBuilder.orderBy("seqNum", true);
			tribeInfoListWindow = queryWindow(userTribeQueryBuilder, false);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		return tribeInfoListWindow;
	}

	/**
	 * Keeps a single CachedTimestamps row with id 0, creating it on first use, and records when
	 * the tribe rows last changed.
	 */
	private void updateTimestamps(Date tribesTime) {

		CachedTimestamps cachedTimestamps = timestampsDao.queryForId(0);

		if (cachedTimestamps == null) {
			cachedTimestamps = new CachedTimestamps();
		}

		cachedTimestamps.setUserTribesLastModified(tribesTime);
		
		timestampsDao.createOrUpdate(cachedTimestamps);
	}

	public boolean isStale() {
		boolean isStale = false;
		isStale = false;
		return isStale;
	}

	private Integer getSeqNumSpan() {
		Integer span;
		Integer leastSeqNum = 0;
		Integer beyondLastSeq = 0;
		
		leastSeqNum = getMaxSeqNum();
		beyondLastSeq = getPreviousSeqNumBefore(leastSeqNum);
		span = leastSeqNum - beyondLastSeq;
		return span;
	}

	/**
	 * Removes the top page: rows from the cursor row below the maximum up to the maximum. Rows
	 * below the maximum are deleted one seqNum at a time so each tribe's entry can be dropped from
	 * tribeCacheManager; rows at or above the maximum go in one bulk delete. Example: cursor rows
	 * at 70 and 99: seqNums 70 to 98 one by one, then 99 and up.
	 */
	private int evictOldest() {
		int numberOfEntriesRemoved = 0;
		TribeInfoStd tribeInfoStd = null;
		
		DeleteBuilder<T, Integer> builder = tribesDao.deleteBuilder();
		Integer leastSeqNum = 0;
		Integer beyondLastSeq = 0;
		
		beyondLastSeq = getMaxSeqNum();
		
		leastSeqNum = getPreviousSeqNumBefore(beyondLastSeq);
		
		//start from leastSeqNum and evict all of them
		int i = 0;
		while(leastSeqNum + i < beyondLastSeq){
			//find the cursor
			tribeInfoStd = getTribeInfoBySeqNum(leastSeqNum+i);
			// A seqNum with no row for this owner is logged and skipped.
			if(tribeInfoStd == null){
				Log2.logAtLevel("C57LOGModule07TribeParticipationsLf","tribe info std should not be null", 
						LogLevel.APP_LOG_LEVEL_ERROR);
			}else{
				 //delete the entry
				if(deleteBySeqNum(leastSeqNum+i)){
					//remove the image cache
					tribeCacheManager.removeTribeCache(tribeInfoStd.getTribeId());
					
				}
			}
			i=i+1;
		}
		
		try {
			builder.where().ge("seqNum", beyondLastSeq).and().eq("ownerId", ownerId);
			PreparedDelete<T> preparedDelete = builder.prepare();
			numberOfEntriesRemoved = numberOfEntriesRemoved + tribesDao.delete(preparedDelete);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		
		// The returned count covers only the bulk delete, not the rows removed one by one.
		return numberOfEntriesRemoved;
	}
	
	/**
	 * Tribe info of this owner's row at seqNum, or null if there is none.
	 */
	private TribeInfoStd getTribeInfoBySeqNum(Integer seqNum) {

		List<T> list = null;
		TribeInfoStd returnedTribeInfo = null;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		try {

			builder.where().eq("seqNum", seqNum).and().eq("ownerId",ownerId);
			builder.limit((long) 1);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
		if (list == null|| list.size() <= 0) {
			returnedTribeInfo = null;
		} else {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "returning TribeInfoStd = " + list.get(0).getTribeInfo(),
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			returnedTribeInfo = list.get(0).getTribeInfo();
		}
		return returnedTribeInfo;
	}

	/**
	 * True when at least one row was removed; more than one row at a seqNum breaks the
	 * one-row-per-seqNum rule and is logged as an error.
	 */
	private boolean deleteBySeqNum(Integer seqNum) {
		boolean successfullDeletion = true;
		DeleteBuilder<T, Integer> builder = tribesDao.deleteBuilder();
		int numberOfEntriesRemoved;
		try {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", 
					"UserTribes table : deleting SeqNum = " + seqNum, 
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			
			builder.where().eq("seqNum", seqNum).and().eq("ownerId", ownerId);
			PreparedDelete<T> preparedDelete = builder.prepare();
			numberOfEntriesRemoved = tribesDao.delete(preparedDelete);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", 
					"Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", e);
		}
		int total = 0;
		total = total + numberOfEntriesRemoved;
		
		
		if(total > 0){
			if(total >1){
				Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "it can't happen by design", LogLevel.APP_LOG_LEVEL_ERROR);
			}
		}else{
			successfullDeletion = false;
		}
		return successfullDeletion;
	}

	
	/**
	 * Grouping by ownerId yields one row per distinct owner, so the list size is the owner count
	 * across the whole table; a failed query counts as zero.
	 */
	private int countOwners() {
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		List<T> list = null;
		int total = 0;
		try {
			builder.groupBy("ownerId");
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "number of other users are = " + list.size(), 
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			total = list.size();
		}
		return total;
	}
	
	/**
	 * Drops owners one at a time, least recently accessed first, until at most five remain in this
	 * table.
	 */
	private void trimToLimit() {
		while (countOwners() > 5) {
			evictLeastRecentlyUsed();
		}
	} 
	
	/**
	 * Tribe infos are read before the rows are deleted because they are needed afterwards to clear
	 * each tribe from tribeCacheManager; the owner's last-accessed row is removed too so the same
	 * owner is not picked again.
	 */
	private void evictLeastRecentlyUsed() {
		String leastRecentlyUsedOwnerId;
		leastRecentlyUsedOwnerId = getLeastRecentlyUsedUser();
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", 
				"got LRU user tribe = " + leastRecentlyUsedOwnerId, 
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		ArrayList <TribeInfoStd> tribeInfos = getTribeInfosForOwner(leastRecentlyUsedOwnerId);
		deleteTribesForOwner(leastRecentlyUsedOwnerId);
		deleteLastAccessed(leastRecentlyUsedOwnerId);
		for(TribeInfoStd tribeInfoStd :tribeInfos){
			tribeCacheManager.removeTribeCache(tribeInfoStd.getTribeId());
		}
	}


	/**
	 * Oldest lastAccessed first with a limit of one; null when the table is empty or the query
	 * fails.
	 */
	private String getLeastRecentlyUsedUser() {

		List<UserTribesLastAccessed> list;
		String leastRecentlyUsedUserId = null;
		QueryBuilder<UserTribesLastAccessed, String> builder = lastAccessedDao.queryBuilder();
		try {
			builder.orderBy("lastAccessed", true);
			builder.limit((long) 1);
			PreparedQuery<UserTribesLastAccessed> pq = builder.prepare();
			list = lastAccessedDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		if (list != null && list.size() > 0) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "LRU usertribe is = " + list.get(0), 
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			leastRecentlyUsedUserId = list.get(0).getUserId();
		}
		return leastRecentlyUsedUserId;
	}


	private int deleteLastAccessed(String leastRecentlyUsedOwnerId) {
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", 
				"deleting entry for = " + leastRecentlyUsedOwnerId + " from UserTribesLastAccessed table", 
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		return lastAccessedDao.deleteById(leastRecentlyUsedOwnerId);
	}
	
	private int deleteTribesForOwner(String ownerId){
		Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "entered deleteFromUserTribesTable with ownerID = " + ownerId, 
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		DeleteBuilder<T, Integer> builder = tribesDao.deleteBuilder();
		try {
			builder.where().eq("ownerId", ownerId);
			PreparedDelete<T> preparedDelete = builder.prepare();
			return tribesDao.delete(preparedDelete);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "Exception in retreiving from UserTribes table" + e,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table",e);
		}
	}

	/**
	 * Returns null, not an empty list, when the owner has no rows or the query fails.
	 */
	private ArrayList<TribeInfoStd> getTribeInfosForOwner(String ownerId) {
		List<T> list = null;
		ArrayList<TribeInfoStd> tribeInfos = null;
		QueryBuilder<T, Integer> builder = tribesDao.queryBuilder();
		try {
			builder.where().eq("ownerId", ownerId);
			PreparedQuery<T> pq = builder.prepare();
			list = tribesDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			Log2.logAtLevel("C57LOGModule07TribeParticipationsLf", "number of other users are = " + list.size(), 
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			tribeInfos = new ArrayList<TribeInfoStd>();
			for (int i = 0; i < list.size(); i++) {
				tribeInfos.add(list.get(i).getTribeInfo());
			}
		}
		return tribeInfos;
	}
	
	/**
	 * Only other users are tracked, so the session user's own tribes never show up in
	 * least-recently-used eviction; createOrUpdate keyed on the user id refreshes an existing row.
	 */
	private void touchLastAccessed(String ownerId, Date myTribesFetchTime) {
		if(!ownerId.equals(userSession.getSessionId())){
			UserTribesLastAccessed lastAccessed = new UserTribesLastAccessed();
			lastAccessed.setUserId(ownerId);
			lastAccessed.setLastAccessed(myTribesFetchTime);
			lastAccessedDao.createOrUpdate(lastAccessed);
		}
	} 
}
