/*
 * Pages through a tribe's list of user profiles. Pages come from a local ORMLite table of
 * TribeLikeInfo rows, and the server client is used whenever the cache read yields nothing. Each
 * row has a sequence number that orders it within the tribe: forward server pages are numbered
 * above the current maximum and backward pages below the current minimum. Only the first and last
 * row of each stored page carries a cursor, so cursor rows mark page boundaries, and the min, max,
 * before and after lookups consider only them. Reads and writes refresh a per-tribe last-accessed
 * record; trimming uses that record to drop the least recently used tribe once more than 10 tribes
 * have rows.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.TribeCommentService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.TribeLikeInfo;
import jalvivan.nettribes.api.model.TribeLikesLastAccessed;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiConstants;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TribeLikesCache implements Pager<UserProfileStd> {
	private static String logTag = "C57TribeLikesLf";
	/**
	 * Tribe whose rows this instance reads and writes. Every query without a tribe parameter
	 * filters on it, and row ids are built from it.
	 */
	private String tribeId = null;
	private AppSession daoProvider= null;
	private TribeCommentService profileClient = null;
	private UserProfileMapper converter = null;
	private CacheDatabaseHelper dbHelper = null;
	private RuntimeExceptionDao<TribeLikeInfo , String> tribeLikeInfoDao = null;
	private RuntimeExceptionDao<TribeLikesLastAccessed , String> lastAccessedDao = null;
	private RuntimeExceptionDao<CachedTimestamps , Integer> timestampsDao = null;
	/**
	 * Saves the profile behind each stored row. Eviction goes through its deleteTribeLike rather
	 * than through tribeLikeInfoDao.
	 */
	private UserApi profileCache = null; 

	/**
	 * The session supplies the local database helper, and the three DAOs are taken from it once
	 * here. The mapper is the shared instance.
	 */
	public TribeLikesCache(String tribeId, TribeCommentService profileClient, AppSession daoProvider, UserApi profileCache) {
		this.tribeId = tribeId;
		this.daoProvider = daoProvider;
		this.profileClient = profileClient;
		this.converter = UserProfileMapper.getInstance();
		this.dbHelper = this.daoProvider.getLocalStore();
		tribeLikeInfoDao = dbHelper.getTribeLikeInfoDao();
		lastAccessedDao = dbHelper.getTribeLikesLastAccessedDao();
		timestampsDao = dbHelper.getCachedTimestampsDao();
		this.profileCache = profileCache;
	}

	@Override
	public ListWindow<UserProfileStd> getNext(String fromCursor) {
		// Fixed page size of 30.
		return getNextPage(fromCursor, 30);
	}

	/**
	 * A null cursor means start at the lowest stored cursor row. The limit only reaches the server
	 * request, because the cache read returns every row from the start sequence number up to the
	 * maximum. A server fetch, which also tries to store the page, happens only when the cache
	 * returns null or no items. The caller always gets a fresh window, and it is left empty when
	 * the chosen window is null.
	 */
	public ListWindow<UserProfileStd> getNextPage(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin;
		ListWindow<UserProfileStd> resultWin = new ListWindow<UserProfileStd>();

		rstWin = readNextFromCache(fromCursor, limit);
		if(rstWin == null || rstWin.getItems() == null || rstWin.getItems().size() <= 0) {
			rstWin = fetchNextFromServer(fromCursor, limit);
		}

		copyEntries(rstWin, resultWin);

		return resultWin;
	}

	@Override
	public ListWindow<UserProfileStd> getPrevious(String fromCursor) {
		return getPreviousPage(fromCursor, 30); 
	}

	/**
	 * Backward counterpart of getNextPage. It returns null rather than an empty window when no
	 * cursor is given, because stepping backward needs a known starting row.
	 */
	public ListWindow<UserProfileStd> getPreviousPage(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin;
		
		/* getPrevious can only be called for an existing cursor */
		if(fromCursor == null) {
			Log2.logDebug(logTag, "Cannot call getPrevious when before cursor is null");
			return null;
		}
		
		ListWindow<UserProfileStd> resultWin = new ListWindow<UserProfileStd>();

		rstWin = readPreviousFromCache(fromCursor, limit);
		if(rstWin == null || rstWin.getItems() == null || rstWin.getItems().size() <= 0) {
			rstWin = fetchPreviousFromServer(fromCursor, limit);
		}

		copyEntries(rstWin, resultWin);

		return resultWin;
	}


	/**
	 * Copies the profiles with null per-item cursors, so only the window-level before and after
	 * cursors reach the caller. Does nothing if either window is null.
	 */
	private void copyEntries(ListWindow<UserProfileCache> inputWin, ListWindow<UserProfileStd> resultWin) {
		if(inputWin == null || resultWin == null) {
			return;
		}

		for(int i = 0; i < inputWin.getItems().size(); i++) {
			resultWin.addItem(inputWin.getItems().get(i), null);
		}
		resultWin.setAfterCursor(inputWin.getAfterCursor());
		resultWin.setBeforeCursor(inputWin.getBeforeCursor());
	}


	/**
	 * The fetched window is returned even when storing it is skipped.
	 */
	private ListWindow<UserProfileCache> fetchNextFromServer(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin = queryServerNext(fromCursor, limit);
		cacheNextEntries(fromCursor, rstWin);
		return rstWin;
	}

	private ListWindow<UserProfileCache> fetchPreviousFromServer(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin = queryServerPrevious(fromCursor, limit);
		cachePreviousEntries(fromCursor, rstWin);
		return rstWin;
	}


	/**
	 * Appends a forward page above the highest stored cursor row. Nothing is stored for a null or
	 * empty page, for a page missing either cursor, or when the tribe already holds CACHE_CAPACITY
	 * rows or more.
	 */
	private void cacheNextEntries(String requestCursor, ListWindow<UserProfileCache> rstWin) {

		Integer lastInsertedSequenceNum = null;

		if(rstWin == null || rstWin.getItems() == null || rstWin.getItems().size() <= 0 || rstWin.getAfterCursor() == null || rstWin.getBeforeCursor() == null) {
			return;
		}

		if(UiConstants.CACHE_CAPACITY <= countEntriesInTribe()) {
			Log2.logAtLevel(logTag, "not inserting : number of entries in db is greater then cache capacity", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}

		lastInsertedSequenceNum = findMaxSeqNum();
		// With no cursor rows yet the counter starts at -1, so the first stored row gets 0.
		if(null == lastInsertedSequenceNum) {
			lastInsertedSequenceNum = -1;
		}

		for(int i = 0; i < rstWin.getItems().size(); i++) {
			profileCache.saveProfileCache(rstWin.getItems().get(i));

			TribeLikeInfo tribeLikeInfoRow = new TribeLikeInfo();
			// The row id is the tribe id followed by the user id, so the same user in the same
			// tribe maps to one row. createOrUpdate then overwrites that row's sequence number and
			// cursor.
			tribeLikeInfoRow.setRowId(tribeId +  rstWin.getItems().get(i).getUserId()); 
			tribeLikeInfoRow.setTribeId(tribeId);
			tribeLikeInfoRow.setUserProfileCache(rstWin.getItems().get(i));

			// The last item gets the after cursor and the first gets the before cursor. Middle
			// items get none, and with a single item only the after cursor is set. For example,
			// with max 9 and three items the rows get 10, 11 and 12; 10 holds the before cursor
			// and 12 the after cursor.
			if(rstWin.getItems().size() - 1 == i) {
				tribeLikeInfoRow.setCursor(rstWin.getAfterCursor());
			}else if(0 == i) {
				tribeLikeInfoRow.setCursor(rstWin.getBeforeCursor());
			}

			++lastInsertedSequenceNum;
			tribeLikeInfoRow.setSeqNum(lastInsertedSequenceNum);

			tribeLikeInfoDao.createOrUpdate(tribeLikeInfoRow);
		}

		touchTimestamps();
		touchLastAccessed();

		// Only a first-page load, with a null cursor, runs the cross-tribe trim.
		if(null == requestCursor) {
			trimCache();
		}

	}

	/**
	 * Prepends a backward page below the lowest stored cursor row. Storing requires that the
	 * request cursor already exists for this tribe, and room is made before inserting.
	 */
	private void cachePreviousEntries(String requestCursor, ListWindow<UserProfileCache> rstWin) {

		Integer lastInsertedSequenceNum = null;

		if(rstWin == null || rstWin.getItems() == null || rstWin.getItems().size() <= 0 || rstWin.getAfterCursor() == null || rstWin.getBeforeCursor() == null) {
			return;
		}

		/* requested entries must already be cached to accomplish getPrevious */
		Integer reqSeqNum = findSeqNumOfCursor(requestCursor);
		if(null == reqSeqNum) {
			Log2.logAtLevel(logTag, "not inserting : because get before is called for the entry which" + "not present in database", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}

		int numOfEntriesToInsert = rstWin.getItems().size();

		ensureCapacity(numOfEntriesToInsert);

		lastInsertedSequenceNum = findMinSeqNum();

		// Walks the page from last to first so that counting down from the minimum keeps server
		// order. With min 0 and three items, item 2 gets -1, item 1 gets -2 and item 0 gets -3, so
		// sequence numbers can go negative.
		for(int i = numOfEntriesToInsert - 1; i >= 0; i--) {
			profileCache.saveProfileCache(rstWin.getItems().get(i));

			TribeLikeInfo tribeLikeInfoRow = new TribeLikeInfo();
			tribeLikeInfoRow.setRowId(tribeId +  rstWin.getItems().get(i).getUserId()); 
			tribeLikeInfoRow.setTribeId(tribeId);
			tribeLikeInfoRow.setUserProfileCache(rstWin.getItems().get(i));

			if(numOfEntriesToInsert - 1 == i) {
				tribeLikeInfoRow.setCursor(rstWin.getAfterCursor());
			} else if(0 == i) {
				tribeLikeInfoRow.setCursor(rstWin.getBeforeCursor());
			}

			--lastInsertedSequenceNum;
			tribeLikeInfoRow.setSeqNum(lastInsertedSequenceNum);

			tribeLikeInfoDao.createOrUpdate(tribeLikeInfoRow);
		}

		touchTimestamps();
		touchLastAccessed();
	}


	/**
	 * The cursor goes in the after position of listTribeFollowers, together with the mapper's
	 * standard profile fields. A null response is still passed to the mapper, so the result is
	 * whatever it builds from null.
	 */
	private ListWindow<UserProfileCache> queryServerNext(String fromCursor, Integer limit) { 
		UserProfileList upl = profileClient.listTribeFollowers(tribeId, limit, fromCursor, null, converter.getStandardFields());
		ListWindow<UserProfileCache> rstWin = null;

		if(null != upl)  {
			Log2.logError(logTag, "Got Likes. size = " + upl.getItems().size() + " before = " + upl.getCursor().getBefore() + " after = " + upl.getCursor().getAfter());
			rstWin = converter.mapProfileCachePage(upl);
		}else {
			rstWin = converter.mapProfileCachePage((UserProfileList)null);
		}

		return rstWin;
	}

	/**
	 * Same as queryServerNext, except the cursor goes in the before position.
	 */
	private ListWindow<UserProfileCache> queryServerPrevious(String fromCursor, Integer limit) { 
		UserProfileList upl = profileClient.listTribeFollowers(tribeId, limit, null, fromCursor, converter.getStandardFields());
		ListWindow<UserProfileCache> rstWin = null;

		if(null != upl)  {

			rstWin = converter.mapProfileCachePage(upl);
		}else {
			rstWin = converter.mapProfileCachePage((UserProfileList)null);
		}

		return rstWin;
	}


	/**
	 * Returns every row from the resolved start through the highest cursor row, including
	 * cursorless middle rows. Returns null when the cursor is unknown, when no later cursor row
	 * exists, or when the tribe has no cursor rows.
	 */
	private ListWindow<UserProfileCache> readNextFromCache(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin = null;

		Integer startSeqNum = resolveNextSeqNum(fromCursor);
		if(null == startSeqNum) {
			return null;
		}

		Integer endSeqNum = findMaxSeqNum();

		if(null == endSeqNum) {
			return null;
		}

		rstWin = loadRange(startSeqNum, endSeqNum);
		return rstWin;
	}

	/**
	 * Reads from the lowest cursor row up to the cursor row just below the given one. With cursor
	 * rows at -3, -1, 0 and 2 and the given cursor at 2, the end is 0 and the range is -3 through
	 * 0.
	 */
	private ListWindow<UserProfileCache> readPreviousFromCache(String fromCursor, Integer limit) {
		ListWindow<UserProfileCache> rstWin = null;

		Integer startSeqNum = null;

		Integer endSeqNum = resolvePreviousSeqNum(fromCursor);
		if(null == endSeqNum) {
			return null;
		}

		startSeqNum = findMinSeqNum();
		if(null == startSeqNum) {
			return null;
		}

		rstWin = loadRange(startSeqNum, endSeqNum);
		return rstWin;
	}


	/**
	 * A null cursor starts at the lowest cursor row. Otherwise the next cursor row above the
	 * cursor's own row is used: with cursor rows 0, 2, 3 and 5 and the cursor at 2, the start is
	 * 3, the first row of the following page.
	 */
	private Integer resolveNextSeqNum(String fromCursor) {

		Integer maxSequenceNum = null;
		if(null == fromCursor) {
			maxSequenceNum = findMinSeqNum();
		} else {
			maxSequenceNum = findSeqNumOfCursor(fromCursor);
			if(null == maxSequenceNum) {
				return null;
			}
			maxSequenceNum = findSeqNumAfter(maxSequenceNum);
		}

		return maxSequenceNum;
	}

	/**
	 * Steps to the nearest lower cursor row. For example, a cursor at 3 with cursor rows 0, 2 and
	 * 3 gives 2, the end of the earlier page.
	 */
	private Integer resolvePreviousSeqNum(String fromCursor) {

		Integer minSequenceNum = null;
		minSequenceNum = findSeqNumOfCursor(fromCursor);
		if(null == minSequenceNum) {
			return null;
		}
		minSequenceNum = findSeqNumBefore(minSequenceNum);
		return minSequenceNum;
	}


	/**
	 * Returns the lowest sequence number of this tribe's rows whose cursor equals the given one,
	 * or null if there is none. SQL errors are rethrown as LocalDbException.
	 */
	private Integer findSeqNumOfCursor(String cursor) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();
		List<TribeLikeInfo> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().eq("cursor", cursor).and().eq("tribeId", tribeId);
			dbQb.orderBy("seqNum", true);
			dbQb.limit((long)1);
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
		} catch (SQLException se) {
			Log2.logAtLevel(logTag, "Exception in retreiving from TribeLikeInfo table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from TribeLikeInfo table", se);
		}

		if(tribeFeedInfoDbRows.isEmpty()) {
			Log2.logAtLevel(logTag, "cursor: " + cursor + "is invalid in TribeLikeInfo table", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}else {
			return tribeFeedInfoDbRows.get(0).getSeqNum();
		}
	}

	/**
	 * Returns the smallest cursor-row sequence number strictly above the given one. All matches
	 * are fetched, but only the first is used.
	 */
	private Integer findSeqNumAfter(Integer seqNum) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();
		List<TribeLikeInfo> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().isNotNull("cursor").and().gt("seqNum", seqNum).and().eq("tribeId", tribeId);
			dbQb.orderBy("seqNum", true);
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
		}catch (SQLException e) {
			Log2.logAtLevel(logTag, "Exception in retreiving from UserTribes table" + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", e);
		}

		if(tribeFeedInfoDbRows.isEmpty()) {
			Log2.logAtLevel(logTag, "unable to find next seq num in TribeLikeInfo table", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}else {
			return tribeFeedInfoDbRows.get(0).getSeqNum();        
		}

	}

	/**
	 * Returns the largest cursor-row sequence number strictly below the given one, or null if
	 * there is none.
	 */
	private Integer findSeqNumBefore(Integer seqNum) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();
		List<TribeLikeInfo> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().isNotNull("cursor").and().lt("seqNum", seqNum).and().eq("tribeId", tribeId);
			dbQb.orderBy("seqNum", false);
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
		}catch (SQLException e) {
			Log2.logAtLevel(logTag, "Exception in retreiving from UserTribes table" + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", e);
		}

		if(tribeFeedInfoDbRows.isEmpty()) {
			Log2.logAtLevel(logTag, "unable to find next seq num in TribeLikeInfo table", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}else {
			return tribeFeedInfoDbRows.get(0).getSeqNum();        
		}

	}



	private Integer findMinSeqNum() {
		return findMinSeqNumForTribe(tribeId);
	}
	/**
	 * Lowest sequence number among the given tribe's cursor rows, or null when it has none. The
	 * tribe parameter lets removeTribe query tribes other than this instance's.
	 */
	private Integer findMinSeqNumForTribe(String thisTribeId) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();
		Integer minSeqNum = null;
		List<TribeLikeInfo> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().isNotNull("cursor").and().eq("tribeId", thisTribeId);
			dbQb.orderBy("seqNum", true);
			dbQb.limit((long)1);
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
		}catch (SQLException se) {
			Log2.logAtLevel(logTag, "Exception in retreiving from UserTribes table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", se);
		}

		if(tribeFeedInfoDbRows.isEmpty()) {
			Log2.logAtLevel(logTag, "TribeLikeInfo table is empty", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}else{
			minSeqNum = tribeFeedInfoDbRows.get(0).getSeqNum();
		} 

		return minSeqNum;
	}

	private Integer findMaxSeqNum() {
		return findMaxSeqNumForTribe(tribeId);
	}

	/**
	 * Highest sequence number among the given tribe's cursor rows, or null when it has none.
	 */
	private Integer findMaxSeqNumForTribe(String thisTribeId) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();
		Integer maxSeqNum = null;
		List<TribeLikeInfo> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().isNotNull("cursor").and().eq("tribeId", thisTribeId);
			dbQb.orderBy("seqNum", false);
			dbQb.limit((long)1);
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
		}catch (SQLException se) {
			Log2.logAtLevel(logTag, "Exception in retreiving from UserTribes table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", se);
		}

		if(tribeFeedInfoDbRows.isEmpty()) {
			Log2.logAtLevel(logTag, "TribeLikeInfo table is empty", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		} else {
			maxSeqNum = tribeFeedInfoDbRows.get(0).getSeqNum();
		}

		return maxSeqNum;
	}


	private ListWindow<UserProfileCache> loadRange(Integer startSeqNum, Integer endSeqNum ) {
		return loadRangeForTribe(startSeqNum, endSeqNum, tribeId);
	}
	/**
	 * Inclusive range on sequence number in ascending order, covering rows with and without a
	 * cursor.
	 */
	private ListWindow<UserProfileCache> loadRangeForTribe(Integer startSeqNum, Integer endSeqNum, String thisTribeId) {
		QueryBuilder<TribeLikeInfo, String> dbQb;
		dbQb = tribeLikeInfoDao.queryBuilder();

		try {
			dbQb.where().ge("seqNum", startSeqNum).and().le("seqNum", endSeqNum).and().eq("tribeId", thisTribeId);
			dbQb.orderBy("seqNum", true);


			boolean iterateReverse = false;
			return collectEntries(dbQb, iterateReverse);
		} catch (SQLException se) {
			Log2.logAtLevel(logTag, "Exception in retreiving from UserTribes table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", se);
		}
	}

	/**
	 * Copies each row's profile, with that row's own cursor, into a new window in query order or
	 * reversed.
	 */
	private ListWindow<UserProfileCache> collectEntries(QueryBuilder<TribeLikeInfo, String> dbQb, boolean iterateReverse) {

		ListWindow<UserProfileCache> rstWin = new ListWindow<UserProfileCache>();
		try {
			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			List<TribeLikeInfo> tribeFeedInfoDbRows = tribeLikeInfoDao.query(dbQ);
			if(false == iterateReverse) {
				for(int i = 0; i < tribeFeedInfoDbRows.size(); i++) { 
					rstWin.addItem(tribeFeedInfoDbRows.get(i).getUserProfileCache(),
							tribeFeedInfoDbRows.get(i).getCursor());
				}
			} else {
				for(int i = tribeFeedInfoDbRows.size() - 1; i >= 0; i--) { 
					rstWin.addItem(tribeFeedInfoDbRows.get(i).getUserProfileCache(),
							tribeFeedInfoDbRows.get(i).getCursor());
				}
			}
		}catch(SQLException e) {
			Log2.logDebug(logTag, "Exception in retreiving from UserTribes table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from UserTribes table", e);
		}
		// Marks this instance's tribe as accessed on every call, even when the rows loaded belong
		// to another tribe during removeTribe.
		touchLastAccessed();
		return rstWin;
	}

	/**
	 * Counts every row of this tribe, whether or not it has a cursor.
	 */
	private long countEntriesInTribe() {
		long ret = 0;
		QueryBuilder<TribeLikeInfo, String> dbQb = tribeLikeInfoDao.queryBuilder();  
		try {
			Where<TribeLikeInfo, String> tw = dbQb.where();
			tw.eq("tribeId", tribeId);
			ret = dbQb.countOf();

		}catch (SQLException se) {
			Log2.logAtLevel(logTag, "Exception in retreiving from TribeLikeInfo table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from TribeLikeInfo table", se);
		}

		return ret;
	}




	/**
	 * Evicts from the top of this tribe's rows before a backward page is prepended. The top page
	 * is taken as the range from the cursor row just below the maximum up to the maximum.
	 */
	private void ensureCapacity(int newEntriesToAdd) {

		long numberOfEntriesInDb = countEntriesInTribe();
		if(UiConstants.CACHE_CAPACITY > numberOfEntriesInDb) {
			Log2.logAtLevel(logTag, "CACHE_CAPACITY > numberOfEntriesInDB", LogLevel.APP_LOG_LEVEL_DEBUG_2);
			return;
		}

		Integer maxSeqNum = findMaxSeqNum();
		Integer minSeqNum = findSeqNumBefore(maxSeqNum);

		// Uses the difference of the two sequence numbers as the number of rows freed. For
		// example, capacity 100, 100 rows, max 50, lower bound 40 and 5 new rows give 100 - 10 + 5
		// = 95, below capacity, so nothing is evicted.
		int numberOfDeletions = maxSeqNum - minSeqNum;

		/* evict only if the remaining entries plus the incoming ones would reach the capacity */
		if(UiConstants.CACHE_CAPACITY > numberOfEntriesInDb - numberOfDeletions + newEntriesToAdd) {
			Log2.logAtLevel(logTag, "CACHE_CAPACITY > ", LogLevel.APP_LOG_LEVEL_DEBUG_2);
			return;
		}

		do {
			// The loop repeats until the tribe's row count falls below capacity or no earlier
			// cursor row is left to bound the next range.
			evictSeqRange(minSeqNum, maxSeqNum);
			maxSeqNum = findMaxSeqNum();
			minSeqNum = (null == maxSeqNum) ? null : findSeqNumBefore(maxSeqNum);
		} while(null != minSeqNum && countEntriesInTribe() >= UiConstants.CACHE_CAPACITY);
	}



	/**
	 * When more than 10 distinct tribes have rows, the tribe with the oldest last-accessed time is
	 * removed.
	 */
	private void trimCache() {
		if(10 < countTribes()) {
			/* get least recently used */
			String leastRecentTribeId = findLeastRecentlyUsedTribe();

			removeTribe(leastRecentTribeId);
		}
	}

	/**
	 * Passes the tribe's whole cursor-row range to eviction and then deletes its last-accessed
	 * record. If the tribe has no cursor rows it returns early and keeps the record.
	 */
	public void removeTribe(String tribeIdOfCacheToRemove) {
		Integer maxSeqNum;
		Integer minSeqNum;
		maxSeqNum = findMaxSeqNumForTribe(tribeIdOfCacheToRemove);
		if(null == maxSeqNum) {
			return;
		}

		minSeqNum = findMinSeqNumForTribe(tribeIdOfCacheToRemove);
		if(null == minSeqNum) {
			return;
		}

		evictSeqRangeForTribe(minSeqNum, maxSeqNum, tribeIdOfCacheToRemove);

		lastAccessedDao.deleteById(tribeIdOfCacheToRemove);
	}


	private void evictSeqRange(Integer startSeqNum, Integer endSeqNum) {
		evictSeqRangeForTribe(startSeqNum, endSeqNum, tribeId);
	}
	/**
	 * Loads the rows in the inclusive range for the given tribe and removes them only through the
	 * profile store, never through tribeLikeInfoDao.
	 */
	private void evictSeqRangeForTribe(Integer startSeqNum, Integer endSeqNum, String thisTribeId) {
		ListWindow<UserProfileCache> rangeWin = loadRangeForTribe(startSeqNum, endSeqNum,  thisTribeId);

		for(int i = 0; i < rangeWin.getItems().size(); i++) {
			// Each user of the range is passed with the tribe id to deleteTribeLike.
			profileCache.deleteTribeLike(rangeWin.getItems().get(i).getUserId(), thisTribeId);
		}

	}

	/**
	 * Counts distinct tribe ids as the number of rows returned by the group-by query. A SQL error
	 * is printed and gives 0.
	 */
	private int countTribes() {
		List<TribeLikeInfo> ret = null;
		int numberOfTribes = 0;
		QueryBuilder<TribeLikeInfo, String> dbQb = tribeLikeInfoDao.queryBuilder();  
		try {
			dbQb.groupBy("tribeId");

			PreparedQuery<TribeLikeInfo> dbQ = dbQb.prepare();
			ret = tribeLikeInfoDao.query(dbQ);
		}catch (SQLException se) {
			se.printStackTrace();  
		}
		if(ret != null && ret.size() > 0) {
			numberOfTribes =  ret.size();
			Log2.logAtLevel(logTag, "number of other users are = " + ret.size(),  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		return numberOfTribes;
	}

	/**
	 * Returns the tribe with the oldest lastAccessed value across all tribes, or null when the
	 * table is empty or the query fails.
	 */
	private String findLeastRecentlyUsedTribe() {
		List<TribeLikesLastAccessed> ret = null;
		String tId = null;
		QueryBuilder<TribeLikesLastAccessed, String> dbQb = lastAccessedDao.queryBuilder();  
		try {
			dbQb.orderBy("lastAccessed", true);
			dbQb.limit((long)1);

			PreparedQuery<TribeLikesLastAccessed> dbQ = dbQb.prepare();
			ret = lastAccessedDao.query(dbQ);
		}catch (SQLException se) {
			se.printStackTrace();  
		}  
		if(ret != null && ret.size() > 0) {
			Log2.logAtLevel(logTag, "LRU usertribe is = " + ret.get(0),  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			tId =  ret.get(0).getTribeId();
		}

		return tId;
	}

	/**
	 * Upserts this tribe's last-accessed time to now. removeTribe deletes the same record by tribe
	 * id.
	 */
	private void touchLastAccessed() {

		Date lastAccessed = new Date();

		TribeLikesLastAccessed tribeLastAccessed = new TribeLikesLastAccessed();
		tribeLastAccessed.setTribeId(tribeId);
		tribeLastAccessed.setLastAccessed(lastAccessed);
		lastAccessedDao.createOrUpdate(tribeLastAccessed);
	}


	/**
	 * Looks up the shared timestamps row with id 0, creates a new row if it is absent, and records
	 * now as the likes refresh time.
	 */
	private void touchTimestamps() {

		Date lastAccessed = new Date();
		final int DB_ROW_ID = 0;
		CachedTimestamps cachedTimestamps = timestampsDao.queryForId(DB_ROW_ID);
		if(null == cachedTimestamps) {
			cachedTimestamps = new CachedTimestamps();
		}
		cachedTimestamps.setTribeLikesLastRefreshed(lastAccessed);
		timestampsDao.createOrUpdate(cachedTimestamps);
	}
}
