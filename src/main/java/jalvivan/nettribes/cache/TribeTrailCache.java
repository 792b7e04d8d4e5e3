/*
 * Serves tribe list pages for a pager, keeping a local table of tribe rows ordered by an integer
 * seqNum and calling the server's tribe list service only when the cache lacks the requested side.
 * Forward requests go through loadTribes and backward requests through loadTribesWithFallback;
 * both read seqNum ranges from the table and otherwise fall back to fetchAfterFromServer or
 * fetchBeforeFromServer, which append above the current maximum or prepend below the current
 * minimum. Only the first and last rows of each stored page carry a cursor, and the min, max, next
 * and previous lookups search just those rows. The shouldInsertBefore and shouldInsertAfter flags
 * are shared state that callers set right before a server fetch to decide whether the fetched page
 * is stored, and each stored page updates one last-modified timestamp that isStale compares
 * against a three-hour limit.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.model.TribeInfoList;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.client.ApiClient;
import jalvivan.client.TribeListService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.TrailApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeTrails;
import jalvivan.nettribes.convert.TribeInfoMapper;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiConstants;
import belneto.nettribes.utils.Utils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Pages in both directions with a fixed size of 30; the flags set by one call are read by the
 * insert methods it triggers, so interleaved calls on one instance would see each other's values.
 */
public class TribeTrailCache implements Pager<TribeInfoStd> {

    private static final String TAG = "C57LOGModule07TribeFeedLf";

    private ApiClient appContext;
    private CacheDatabaseHelper databaseHelper;
    private RuntimeExceptionDao<TribeTrails, Integer> trailsDao;
    private RuntimeExceptionDao<CachedTimestamps, Integer> timestampsDao;

    private UserApi hostProfileStore;
    private TribeContentApi eventListener;
    private TrailApi feedRefresher;

    /**
     * Gates insertBeforeCursor: cleared when the cursor being paged from is not in the table, so a
     * server page that cannot be joined to the cached run is returned without being stored.
     */
    private boolean shouldInsertBefore = true;
    /**
     * Gates insertAfterCursor the same way; loadTribes and loadTribesWithFallback clear it around
     * server calls whose result they store themselves or must not store, and set it back to true
     * afterwards.
     */
    private boolean shouldInsertAfter = true;
    /**
     * 10,800,000 ms; isStale treats a last-modified time at least this old as stale.
     */
    private static final long TIME_DIFF_STALE = 3 * 60 * 60 * 1000L; // 3 hours

    private AppSession services;
    private TribeListService serverClient;
    private TribeInfoMapper converter;

    /**
     * Set when a stale backward request replaced the cached list with a fresh first page; read and
     * cleared by consumeJustFetched.
     */
    private boolean justFetched;

    /**
     * The local store from the session must be read before the two DAOs, which come from it; the
     * server client and mapper are taken once here and reused for every fetch.
     */
    public TribeTrailCache(ApiClient ctx, AppSession services, UserApi userStore,
                           TribeContentApi evlistener, TrailApi trailFeedUpdater) {
        this.appContext = ctx;
        this.serverClient = appContext.getTribeListService();
        this.converter = TribeInfoMapper.getInstance();
        this.services = services;
        this.databaseHelper = this.services.getLocalStore();
        this.trailsDao = this.databaseHelper.getTribeTrailsDao();
        this.timestampsDao = this.databaseHelper.getCachedTimestampsDao();
        this.hostProfileStore = userStore;
        this.eventListener = evlistener;
        this.feedRefresher = trailFeedUpdater;
        this.justFetched = false;
    }

    /**
     * Forward paging with a page size of 30; a null cursor asks for the start of the list.
     */
    @Override
    public ListWindow<TribeInfoStd> getNext(String cursor) {
        return fetchTribesAfter(cursor, 30);
    }

    /**
     * numRequired only reaches the server as the page size; a cached answer returns every stored
     * row past the cursor, however many there are.
     */
    public ListWindow<TribeInfoStd> fetchTribesAfter(String cursor, Integer numRequired) {
        return loadTribes(cursor, numRequired);
    }

    /**
     * The feed refresher is told to refresh after every backward load, whether the page came from
     * the cache, from the server or was empty.
     */
    @Override
    public ListWindow<TribeInfoStd> getPrevious(String cursor) {
        ListWindow<TribeInfoStd> page = fetchTribesBefore(cursor, 30);
        feedRefresher.refreshTrails();
        return page;
    }

    /**
     * A null cursor never touches the table or the server; the result is whatever the mapper
     * builds from a null list.
     */
    public ListWindow<TribeInfoStd> fetchTribesBefore(String cursor, Integer numRequired) {
        if (cursor == null) {
            return converter.mapToStdPage(null);
        }
        return loadTribesWithFallback(cursor, numRequired);
    }

    /**
     * Read-and-clear: returns true once after a stale refresh in loadTribesWithFallback, then
     * false until the next one.
     */
    public boolean consumeJustFetched() {
        boolean fetched = justFetched;
        justFetched = false;
        return fetched;
    }

    /**
     * Reads every cached row past cursor and goes to the server only when none are found. With a
     * null cursor an empty cache is filled by prefetchLatest and then re-read, so the first page
     * comes from the table; with a stored cursor that has nothing after it the server page is
     * stored, and with an unknown cursor it is returned but not stored, so the table stays one
     * contiguous run.
     */
    private ListWindow<TribeInfoStd> loadTribes(String cursor, Integer pageSize) {
        ListWindow<TribeInfoStd> page = null;
        ListWindow<TribeInfoStd> firstpage = getTribesFromCursor(cursor);
        if (firstpage == null) {
            // not found in store, try fetching from server
            if (cursor == null) {
                prefetchLatest();
                page = getTribesFromCursor(null);
            } else {
                // Storing after an unknown cursor would place the page next to unrelated rows, so
                // the flag follows whether the cursor is in the table.
                if (findSeqNumForCursor(cursor) == null) {
                    shouldInsertAfter = false;
                } else {
                    shouldInsertAfter = true;
                }
                page = fetchAfterFromServer(cursor, pageSize);
            }
        } else {
            // found in store
            if (cursor == null) {
                // Fewer than 3 cached rows from the start: one more server page after the last
                // cached cursor is stored and appended to the returned window, e.g. 2 cached rows
                // plus a 30-row server page gives 32 items.
                if (firstpage.getItems().size() < 3) {
                    // if new items present - fetch and sync with current view
                    Log2.logInfo(TAG, "Tribe trails is not stale trails entry less than 3 - " +
                            firstpage.getItems().size());
                    // Cleared during the server call so that fetchAfterFromServer does not store
                    // the page itself. It is set again right after the server call, so the page
                    // is stored once.
                    shouldInsertAfter = false;
                    ListWindow<TribeInfoStd> nextPage = fetchAfterFromServer(firstpage.getAfterCursor(), pageSize);
                    shouldInsertAfter = true;
                    if (nextPage != null && nextPage.getItems().size() > 0) {
                        insertAfterCursor(nextPage);
                        for (TribeInfoStd trail : nextPage.getItems())
                            firstpage.addItem(trail, nextPage.getAfterCursor());
                    }
                }
            }
            // A window found in the table for a non-null cursor is returned as is, with no server
            // call.
            page = firstpage;
        }
        return page;
    }

    /**
     * Serves rows before cursor from the table; if none are cached it first checks staleness and
     * may replace the list with a fresh first page, otherwise it asks the server for the page
     * before cursor.
     */
    private ListWindow<TribeInfoStd> loadTribesWithFallback(String cursor, Integer pageSize) {
        ListWindow<TribeInfoStd> page = loadTribesAroundCursor(cursor, pageSize);
        if (page == null) {
            // nothing cached before the cursor; refresh from server if the cache is stale
            if (isStale()) {
                Log2.logDebug(TAG, "Tribe trails stale decision: true");
                shouldInsertAfter = false;
                ListWindow<TribeInfoStd> nextPage = fetchAfterFromServer(null, pageSize);
                shouldInsertAfter = true;
                // An empty or failed stale fetch falls through to the older-page request below
                // without touching the table.
                if (nextPage != null && nextPage.getItems().size() > 0) {
                    hostProfileStore.resetTribeTables(false);
                    Log2.logDebug(TAG, "calling check and insert");
                    insertAfterCursor(nextPage);
                    this.justFetched = true;
                    return nextPage;
                }
            }

            // fetch older entries from server and insert
            if (findSeqNumForCursor(cursor) == null) {
                shouldInsertBefore = false;
            } else {
                shouldInsertBefore = true;
            }
            // Unlike the forward fetch, a runtime exception from the server here is not caught and
            // reaches the caller.
            page = fetchBeforeFromServer(cursor, pageSize);

        }
        return page;
    }

    /*
    called when loading from the start and nothing is cached for it.
     */
    private void prefetchLatest() {
        // fetch older pages from server and insert until none are left
        Integer minSeqNum = getMinSeqNum();
        // From loadTribes this runs after getMinSeqNum found no cursor row, so normally the else
        // branch runs and stores one page of 30 from the start; the loop needs a cursor row to
        // exist and then pulls pages before the smallest cached cursor until the server returns
        // nothing.
        if (minSeqNum != null) {
            ListWindow<TribeInfoStd> tribeInfoListWindow = null;
            do {
                // cursor of the entry with the smallest seqNum
                String minCursor = findCursorForSeqNum(minSeqNum);
                // A runtime failure is only turned into an error code; the window keeps its
                // previous value, which is null on the first pass and then ends the loop below.
                try {
                    tribeInfoListWindow = fetchBeforeFromServer(minCursor, 30);
                } catch (RuntimeException e) {
                    Utils.toErrorCode(e);
                }
                // Re-read because insertBeforeCursor has just added rows below the old minimum, so
                // the next pass asks for the page before the new lowest cursor.
                minSeqNum = getMinSeqNum();
                if (minSeqNum == null)
                    break;
                // fetchBeforeFromServer returns null for an empty server page, so this check is
                // what normally ends the loop.
                if (tribeInfoListWindow == null || tribeInfoListWindow.getItems() == null) {
                    Log2.logAtLevel(TAG, "tribeInfoListWindow = " + tribeInfoListWindow,
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    break; //no more items
                }
            } while (tribeInfoListWindow.getItems().size() > 0);
        } else {
            // The table is empty, so the first page is stored whatever an earlier call left in
            // the flag.
            shouldInsertAfter = true;
            fetchAfterFromServer(null, 30);
        }
    }

    /**
     * Requests pageSize tribes with cursor in the second argument position of listTribes, where
     * fetchBeforeFromServer uses the third. A runtime failure is logged and yields null, as does
     * an empty result; a non-empty page is mapped and handed to insertAfterCursor, which may still
     * skip storing it.
     */
    private ListWindow<TribeInfoStd> fetchAfterFromServer(String cursor, Integer pageSize) {
        ListWindow<TribeInfoStd> page = null;
        TribeInfoList listOfTribes = null;
        try {
            listOfTribes = serverClient.listTribes(pageSize, cursor,
                    null, converter.getStandardFields());
        } catch (RuntimeException e) {
            ResultCode errorcode = Utils.toErrorCode(e);
            Log2.logAtLevel(TAG, "getAfterFromServer returning null, errorcode = "
                            + errorcode,
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return page;
        }
        if (listOfTribes != null && listOfTribes.getItems().size() > 0) {
            page = converter.mapToStdPage(listOfTribes);
            insertAfterCursor(page);
        }
        return page;
    }

    /**
     * Same as fetchAfterFromServer but with the cursor in the third argument position and
     * prepending through insertBeforeCursor; runtime exceptions from the service propagate.
     */
    private ListWindow<TribeInfoStd> fetchBeforeFromServer(String cursor, Integer pageSize) {
        ListWindow<TribeInfoStd> page = null;
        TribeInfoList listOfTribes = serverClient.listTribes(pageSize, null,
                cursor, converter.getStandardFields());
        if (listOfTribes != null && listOfTribes.getItems().size() > 0) {
            page = converter.mapToStdPage(listOfTribes);
            insertBeforeCursor(page);
        }
        return page;
    }

    /**
     * Runs the prepared query and copies each row's tribe and stored cursor into a new window, in
     * query order when expectSingleResult is false and reversed when true; a SQLException becomes
     * LocalDbException. Rows between page ends are added with the cursor they hold, which the
     * insert methods leave unset.
     */
    private ListWindow<TribeInfoStd> queryTrails(QueryBuilder<TribeTrails, Integer> queryBuilder,
                                                 boolean expectSingleResult) {
        ListWindow<TribeInfoStd> results = new ListWindow<TribeInfoStd>();
        try {
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            List<TribeTrails> tribeFeedList = trailsDao.query(preparedQuery);
            Log2.logDebug(TAG, "List result from database. " +
                    "Size: " + tribeFeedList.size());
            for (TribeTrails trail : tribeFeedList) {
                Log2.logDebug(TAG, "TribeTrail - " + trail);
            }
            // Every caller in this class passes false, so rows come back in ascending seqNum
            // order.
            if (expectSingleResult == false) {
                for (int index = 0; index < tribeFeedList.size(); index++) {
                    results.addItem(tribeFeedList.get(index).getTribeInfo(),
                            tribeFeedList.get(index).getCursor());
                }

            } else {
                for (int index = tribeFeedList.size() - 1; index >= 0; index--) {
                    results.addItem(tribeFeedList.get(index).getTribeInfo(),
                            tribeFeedList.get(index).getCursor());
                }
            }

        } catch (SQLException e) {
            Log2.logError(TAG,
                    "Exception in retreiving from TribeTrails table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from TribeTrails table", e);
        }
        return results;
    }

    /*
        Find the seqNum immediately 'after' the trails with cursor 'after'
        and return the cached trails from there up to the largest seqNum.
        returns null if 'after' is not found in database.
    */
    private ListWindow<TribeInfoStd> getTribesFromCursor(String after) {
        // find seqNum of after (fallbackMinSeqNum)
        Integer fallbackMinSeqNum = findSeqNumAfterCursor(after);
        if (fallbackMinSeqNum == null) {
            // after was not in database, or nothing follows it
            return null;
        }

        // Example: pages stored as 0..29 and 30..59 with cursor C on row 29; the next cursor row
        // after 29 is 30, so rows 30 through 59 are returned.
        Integer fallbackMaxSeqNum = getMaxSeqNum();
        if (fallbackMaxSeqNum == null) {
            return null;
        }
        // sequence is inclusive of the end points.
        ListWindow<TribeInfoStd> trails = queryTrailsBetween(fallbackMinSeqNum,
                fallbackMaxSeqNum);
        return trails;
    }

    /**
     * Mirror of getTribesFromCursor: returns rows from the smallest cached seqNum up to the cursor
     * row just below before's row, inclusive. With pages -30..-1 and 0..29 and before held by row
     * 0, the previous cursor row is -1 and rows -30 through -1 come back; null when before is not
     * stored or no cursor row precedes it.
     */
    private ListWindow<TribeInfoStd> loadTribesAroundCursor(String before, Integer pageSize) {
        // find seqNum of before (fallbackMaxSeqNum)
        Integer fallbackMaxSeqNum = findSeqNumBeforeCursor(before);
        if (fallbackMaxSeqNum == null) {
            // before was not in database, or nothing precedes it
            return null;
        }
        Integer fallbackMinSeqNum = getMinSeqNum();
        if (fallbackMinSeqNum == null) {
            return null;
        }

        // sequence is inclusive of the end points.
        ListWindow<TribeInfoStd> trails = queryTrailsBetween(fallbackMinSeqNum,
                fallbackMaxSeqNum);
        return trails;
    }

    /**
     * Prepends a page below the current minimum, walking items from last to first so seqNums fall
     * by one each step and list order equals seqNum order; e.g. minimum 0 and three items gives
     * them -3, -2, -1. The last item takes the page's after cursor and the first its before
     * cursor, middle rows get none, and each row's host profile and tribe are saved through the
     * user and content stores before the row is created.
     */
    private void insertBeforeCursor(ListWindow<TribeInfoStd> listOfTribes) {
        TribeInfoStd lastrow = new TribeInfoStd();
        if (listOfTribes == null) {
            Log2.logAtLevel(TAG, "listOfTribes is null", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        if (listOfTribes.getItems().size() == 0) {
            Log2.logAtLevel(TAG, "listOfTribes contains zero items", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        // A page missing either cursor could not be found again by the cursor lookups, so it is
        // not stored.
        if (listOfTribes.getBeforeCursor() == null || listOfTribes.getAfterCursor() == null) {
            Log2.logAtLevel(TAG, "Should not insert in database because before/after cursor is null", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        if (shouldInsertBefore == false) {
            return;
        }
        // Eviction runs before the minimum is read, so the seqNums assigned below are based on the
        // rows that remain.
        evictIfOverCapacity(listOfTribes.getItems().size());

        // Only a row with a cursor can be returned, which is the first row of the lowest stored
        // page.
        Integer minSeqNum = getMinSeqNum();

        for (int index = listOfTribes.getItems().size() - 1; index >= 0; index--) {
            TribeTrails tribeTrails = new TribeTrails();
            lastrow = listOfTribes.getItems().get(index);
            tribeTrails.setRowId(lastrow.getTribeId());
            tribeTrails.setTribeInfo(lastrow);
            // In a one-item page the item counts as last and so takes the after cursor.
            if (listOfTribes.getItems().size() - 1 == index) {
                tribeTrails.setCursor(listOfTribes.getAfterCursor());
            } else if (index == 0) {
                tribeTrails.setCursor(listOfTribes.getBeforeCursor());
            }

            minSeqNum -= 1;
            tribeTrails.setSeqNum(minSeqNum);

            // update cache of users, tribe contents
            hostProfileStore.saveProfileCache(lastrow.getHostProfile());
            this.eventListener.saveTribe(lastrow);

            trailsDao.create(tribeTrails);
        }
        saveLastModified(new Date());
    }


    /**
     * Appends a page above the current maximum, walking items first to last so each gets the next
     * seqNum; an empty table starts from -1, so the first item gets 0. The null, empty and cursor
     * guards, the cursor placement and the profile and tribe saves follow insertBeforeCursor.
     */
    private void insertAfterCursor(ListWindow<TribeInfoStd> listOfTribes) {
        TribeInfoStd lastrow = new TribeInfoStd();
        if (listOfTribes == null) {
            Log2.logAtLevel(TAG, "listOfTribes is null", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        if (listOfTribes.getItems().size() == 0) {
            Log2.logAtLevel(TAG, "listOfTribes contains zero items", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        if (listOfTribes.getBeforeCursor() == null || listOfTribes.getAfterCursor() == null) {
            Log2.logAtLevel(TAG, "Should not insert in database because before/after cursor is null", LogLevel.APP_LOG_LEVEL_WARNING);
            return;
        }
        if (shouldInsertAfter == false) {
            Log2.logAtLevel(TAG, "not inserting because shouldInsertAfter is false", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        // Unlike inserting before, this path does not evict. It simply skips storing once the row
        // count reaches the limit held in UiConstants.CACHE_CAPACITY.
        if (UiConstants.CACHE_CAPACITY.intValue() <= countEntries()) {
            return;
        }

        Integer maxSeqNum = getMaxSeqNum();
        if (null == maxSeqNum) {
            maxSeqNum = -1;
        }

        for (int index = 0; index < listOfTribes.getItems().size(); index++) {
            TribeTrails tribeTrails = new TribeTrails();
            lastrow = listOfTribes.getItems().get(index);
            tribeTrails.setRowId(lastrow.getTribeId());
            tribeTrails.setTribeInfo(lastrow);
            if (listOfTribes.getItems().size() - 1 == index) {
                tribeTrails.setCursor(listOfTribes.getAfterCursor());
            } else if (index == 0) {
                tribeTrails.setCursor(listOfTribes.getBeforeCursor());
            }

            maxSeqNum += 1;
            tribeTrails.setSeqNum(maxSeqNum);

            // update cache of users, tribe contents
            hostProfileStore.saveProfileCache(lastrow.getHostProfile());
            this.eventListener.saveTribe(lastrow);

            trailsDao.create(tribeTrails);
        }
        saveLastModified(new Date());
    }


    /**
     * Does nothing while the table holds fewer rows than the UiConstants.CACHE_CAPACITY limit. It
     * also does nothing when count minus the top page span plus the incoming length stays under
     * that limit. Otherwise it removes top pages until the count drops below the limit.
     */
    private void evictIfOverCapacity(Integer length) {
        int numberOfEntriesInDB = countEntries();
        if (UiConstants.CACHE_CAPACITY.intValue() > numberOfEntriesInDB) {
            Log2.logAtLevel(TAG, "CACHE_CAPACITY > numberOfEntriesInDB",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }

        // The span is the distance from the highest row to the previous cursor row, which for a
        // top page of n rows is n - 1. With a limit of 100: 100 rows, top page 70..99 (span 29)
        // and 30 incoming gives 100 - 29 + 30 = 101, so eviction runs; with 20 incoming it is 91
        // and nothing is removed.
        Integer seqSpan = getSeqSpan();
        if (UiConstants.CACHE_CAPACITY.intValue() >
                (numberOfEntriesInDB - seqSpan + length)) {
            Log2.logAtLevel(TAG, "CACHE_CAPACITY > ",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }

        // Each pass removes the current top page, so pages go from the highest seqNum end until
        // fewer rows than the limit remain.
        do {
            evictOldestEntries();
        } while (countEntries() >= UiConstants.CACHE_CAPACITY.intValue());
    }

    /**
     * Smallest seqNum among rows with a cursor, i.e. the first row of the lowest stored page; null
     * when no such row exists, and database errors become LocalDbException.
     */
    private Integer getMinSeqNum() {
        List<TribeTrails> tribeFeedList;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().isNotNull("cursor");
            queryBuilder.orderBy("seqNum", true);
            queryBuilder.limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "tribeTrails table is empty", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            return tribeTrails.getSeqNum();
        }
    }

    /**
     * Largest seqNum among rows with a cursor, i.e. the last row of the highest stored page; null
     * when none exists.
     */
    private Integer getMaxSeqNum() {
        List<TribeTrails> tribeFeedList;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().isNotNull("cursor");
            queryBuilder.orderBy("seqNum", false);
            queryBuilder.limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "tribeTrails table is empty", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            return tribeTrails.getSeqNum();
        }
    }

    /**
     * Smallest seqNum of a row holding exactly this cursor, so if neighbouring pages share a
     * cursor value the lower row wins; null when the cursor is not stored.
     */
    private Integer findSeqNumForCursor(String cursor) {
        List<TribeTrails> tribeFeedList;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().eq("cursor", cursor);
            queryBuilder.orderBy("seqNum", true);
            queryBuilder.limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "cursor: " + cursor + "is invalid in tribeTrails table",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            return tribeTrails.getSeqNum();
        }
    }

    /**
     * Cursor of the first row returned for this seqNum, or null if none has it; prefetchLatest
     * passes only seqNums from getMinSeqNum, whose row holds a cursor.
     */
    private String findCursorForSeqNum(Integer seqnum) {
        List<TribeTrails> tribeFeedList;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().eq("seqNum", seqnum);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "seqnum not found: " + seqnum + " in tribeTrails table",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            return tribeTrails.getCursor();
        }
    }

    /**
     * Counts by loading every row of the table and taking the list size.
     */
    private int countEntries() {
        List<TribeTrails> tribeFeedList = null;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        int result = tribeFeedList.size();
        Log2.logAtLevel(TAG, "Number of entries in Tribe trails table = " + result,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        return result;
    }

    /**
     * A null after means the start of the table, so the minimum cursor row is used; otherwise it
     * is the next cursor row above the cursor's own row, which for the after cursor on a page's
     * last row is the first row of the following page.
     */
    private Integer findSeqNumAfterCursor(String after) {
        Integer seqnum = null;
        if (after == null) {
            seqnum = getMinSeqNum();
        } else {
            seqnum = findSeqNumForCursor(after);
            if (seqnum != null) {
                seqnum = findNextSeqNum(seqnum);
            }

        }
        return seqnum;
    }

    /**
     * The previous cursor row below the cursor's own row; null if before is not stored or sits on
     * the lowest cursor row.
     */
    private Integer findSeqNumBeforeCursor(String before) {
        Integer seqnum = findSeqNumForCursor(before);
        if (seqnum != null) {
            seqnum = findPreviousSeqNum(seqnum);
        }
        return seqnum;
    }

    /**
     * Lowest cursor row strictly above seqnum; the query has no limit, so all higher cursor rows
     * are loaded and the first is used.
     */
    private Integer findNextSeqNum(Integer seqnum) {
        List<TribeTrails> tribeFeedList = null;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();

        try {
            queryBuilder.where().isNotNull("cursor").and().gt("seqNum", seqnum);
            queryBuilder.orderBy("seqNum", true);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table" +
                    e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "unable to find next seq num in tribeTrails table",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            Log2.logAtLevel(TAG, "cursor = " + tribeTrails.getCursor() +
                            ", tribeTrails = " + tribeFeedList.get(0),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return tribeTrails.getSeqNum();
        }
    }

    /**
     * Highest cursor row strictly below seqnum, or null when none exists.
     */
    private Integer findPreviousSeqNum(Integer seqnum) {
        List<TribeTrails> tribeFeedList;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().isNotNull("cursor").and().lt("seqNum", seqnum);

            queryBuilder.orderBy("seqNum", false)
                    .limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (tribeFeedList.isEmpty()) {
            Log2.logAtLevel(TAG, "unable to find next seq num in tribeTrails table",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        } else {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            return tribeTrails.getSeqNum();
        }
    }

    /**
     * Both ends are inclusive and every row in the range is included, with or without a cursor, in
     * ascending seqNum order.
     */
    private ListWindow<TribeInfoStd> queryTrailsBetween(Integer fallbackMinSeqNum,
                                                        Integer fallbackMaxSeqNum) {

        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().ge("seqNum", fallbackMinSeqNum)
                    .and().le("seqNum", fallbackMaxSeqNum);
            queryBuilder.orderBy("seqNum", true);

            ListWindow<TribeInfoStd> retVal = queryTrails(queryBuilder,
                    false);
            return retVal;
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }
    }

    /**
     * Keeps one timestamp row: the row with id 0 is updated if present, otherwise a new
     * CachedTimestamps is written; isStale reads the first row of that table.
     */
    private void saveLastModified(Date lastModifiedValue) {
        CachedTimestamps rows = timestampsDao.queryForId(0);
        if (rows == null)
            rows = new CachedTimestamps();
        rows.setTribeTrailsLastModified(lastModifiedValue);
        timestampsDao.createOrUpdate(rows);
    }

    /**
     * Stale unless the lowest row's tribe is UPLOADING or the stored last-modified time is under
     * three hours old. No timestamp row, a null time or a failed trails query all count as stale,
     * while a failed timestamp query throws LocalDbException.
     */
    private boolean isStale() {
        List<TribeTrails> tribeFeedList;
        Date tribeTrailsLastModified;
        boolean retValue = true;
        QueryBuilder<TribeTrails, Integer> tribeFeedQueryBuilder = trailsDao.queryBuilder();
        try {
            tribeFeedQueryBuilder.orderBy("seqNum", true).limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = tribeFeedQueryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_2);
            return true;
        }


        if (tribeFeedList != null && tribeFeedList.size() > 0) {
            // The ordering is ascending with limit 1, so this is the row with the lowest seqNum.
            TribeTrails lastTrail = tribeFeedList.get(0);
            TribeInfoStd tribeInfoStd = lastTrail.getTribeInfo();
            if (TribeState.UPLOADING.equals(tribeInfoStd.getTribeState())) {
                Log2.logAtLevel(TAG, "Tribe is being uploaded so return stale=false",
                        LogLevel.APP_LOG_LEVEL_DEBUG_2);
                return false;
            }
        }

        QueryBuilder<CachedTimestamps, Integer> queryBuilder = timestampsDao.queryBuilder();
        List<CachedTimestamps> list;
        try {
            PreparedQuery<CachedTimestamps> preparedQuery = queryBuilder.prepare();
            list = timestampsDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (list.size() > 0) {
            Log2.logAtLevel(TAG, "resetTablesIfStale : list.size() > 0",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            tribeTrailsLastModified = list.get(0).getTribeTrailsLastModified();
            if (tribeTrailsLastModified == null) {
                Log2.logAtLevel(TAG, "tribeTrailsLastModified is null",
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                retValue = true;
            } else {
                Date currentDate = new Date();
                long timeDiff = currentDate.getTime() - tribeTrailsLastModified.getTime();
                Log2.logAtLevel(TAG, "currDate.getTime() = " + currentDate.getTime() +
                                "tribeTrailsLastModified.getTime() = " + tribeTrailsLastModified.getTime() +
                                "timediff = " + timeDiff,
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // Example: a write 2 h 59 min ago gives 10,740,000 ms, under the limit, so the
                // cache is fresh; exactly 3 h counts as stale.
                if (timeDiff >= TIME_DIFF_STALE) {
                    Log2.logAtLevel(TAG, "timeDiff >= TIME_DIFF_STALE",
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    retValue = true;
                } else {
                    retValue = false;
                }
            }
        }
        return retValue;
    }

    /**
     * Distance from the highest cursor row to the cursor row before it, e.g. a top page stored as
     * 70..99 gives 29.
     */
    private Integer getSeqSpan() {
        Integer maxSeqNum = getMaxSeqNum();
        Integer prevSeqNum = findPreviousSeqNum(maxSeqNum);
        Integer seqSpan = maxSeqNum - prevSeqNum;
        return seqSpan;
    }

    /**
     * Removes the top page, from the previous cursor row up to the highest seqNum. Rows below the
     * maximum are deleted one by one so each deleted tribe is also dropped from the content store
     * through removeTribeCache; rows at and above the maximum go in one bulk delete without that
     * call, and the returned count covers only that bulk delete.
     */
    private int evictOldestEntries() {
        int rowsDeleted = 0;

        DeleteBuilder<TribeTrails, Integer> deleteBuilder = trailsDao.deleteBuilder();


        Integer maxSeqNum = getMaxSeqNum();
        Integer prevSeqNum = findPreviousSeqNum(maxSeqNum);
        // Example: prev 70 and max 99 visits 70 through 98; row 99 is removed by the bulk delete
        // below.
        for (Integer i = prevSeqNum; i < maxSeqNum; i++) {

            TribeInfoStd tribeInfo = this.getTribeInfoBySeqNum(i);
            if (tribeInfo == null) {
                Log2.logAtLevel(TAG, "tribe info std should not be null", LogLevel.APP_LOG_LEVEL_ERROR);
            } else {
                boolean ok = this.deleteBySeqNum(i);
                if (ok) {
                    eventListener.removeTribeCache(tribeInfo.getTribeId());
                }
            }
        }

        try {
            deleteBuilder.where().ge("seqNum", maxSeqNum);

            PreparedDelete<TribeTrails> preparedDelete = deleteBuilder.prepare();

            rowsDeleted = trailsDao.delete(preparedDelete)
                    + rowsDeleted;
        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }


        return rowsDeleted;
    }

    /**
     * Tribe of one row with this seqNum, or null when none is found; a SQLException here is
     * printed and also yields null rather than throwing.
     */
    private TribeInfoStd getTribeInfoBySeqNum(Integer seqnum) {
        List<TribeTrails> tribeFeedList = null;
        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            queryBuilder.where().eq("seqNum", seqnum);
            queryBuilder.limit(1L);
            PreparedQuery<TribeTrails> preparedQuery = queryBuilder.prepare();
            tribeFeedList = trailsDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (tribeFeedList != null && tribeFeedList.size() > 0) {
            TribeTrails tribeTrails = tribeFeedList.get(0);
            TribeInfoStd tribeInfo = tribeTrails.getTribeInfo();

            return tribeInfo;
        } else {
            return null;
        }

    }

    /**
     * True when at least one row was deleted; more than one is logged as an error since each
     * seqNum is meant to be unique, and a SQLException becomes LocalDbException.
     */
    private boolean deleteBySeqNum(Integer seqNum) {
        boolean ret = true;
        int rowsDeleted = 0;
        DeleteBuilder<TribeTrails, Integer> deleteBuilder = trailsDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("seqNum", seqNum);
            PreparedDelete<TribeTrails> preparedDelete = deleteBuilder.prepare();
            rowsDeleted = trailsDao.delete(preparedDelete)
                    + rowsDeleted;

        } catch (SQLException e) {
            Log2.logAtLevel(TAG, "Exception in retreiving from tribeTrails table"
                    + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribeTrails table", e);
        }

        if (rowsDeleted > 0) {
            if (rowsDeleted > 1) {
                Log2.logAtLevel(TAG, "it can't happen by design", LogLevel.APP_LOG_LEVEL_ERROR);

            }
        } else {
            ret = false;
        }

        return ret;
    }
}
