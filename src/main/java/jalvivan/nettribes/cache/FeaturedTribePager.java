/*
 * Returns featured tribe pages from a local table of (tribe id, cursor) rows and asks the server
 * only when the table has nothing in the requested direction. Rows come back through an ORMLite
 * query, and each tribe id is resolved to a TribeInfoStd through the shared tribe content cache.
 * Server pages go the other way: each entry is written to the table and passed to the tribe cache,
 * the table is trimmed to its cap, and the page is converted for the caller. Database errors
 * surface as LocalDbException, and server errors become an empty page.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.model.SortedTribeList;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.FeaturedTribe;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.convert.TribeInfoMapper;
import jalvivan.client.ApiClient;
import jalvivan.client.TribeListService;

import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.UiConstants;
import belneto.nettribes.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages featured tribes from the local cache first, falling back to the server. Larger cursor
 * strings are newer: "next" walks downward in cursor order and "previous" walks upward. The cache
 * table is kept at UiConstants.CACHE_CAPACITY rows; that constant is used here as a row cap.
 */
public class FeaturedTribePager implements Pager<TribeInfoStd> {
    private TribeListService listService;
    private ApiClient tribeClient;

    private CacheDatabaseHelper daoProvider;
    private RuntimeExceptionDao<FeaturedTribe, String> featuredTribeDao;
    private TribeContentApi tribeCache;

    /**
     * tribeConverter is a shared mapper instance used both to shape server requests and to map
     * their results; the table DAO and the tribe cache are taken once here.
     */
    public FeaturedTribePager(ApiClient tribeClient, CacheDatabaseHelper daoProvider, TribeContentApi tribeCache) {
        this.tribeClient = tribeClient;
        this.listService = this.tribeClient.getTribeListService();
        this.tribeConverter = TribeInfoMapper.getInstance();

        this.daoProvider = daoProvider;
        this.featuredTribeDao = this.daoProvider.getFeaturedTribeDao();

        this.tribeCache = tribeCache;
    }

    private TribeInfoMapper tribeConverter;

    @Override
    public ListWindow<TribeInfoStd> getNext(String after) {
        return getNext(after, 30);
    }

    /**
     * count limits only the local query; a server fallback always asks for 30 entries.
     */
    public ListWindow<TribeInfoStd> getNext(String after, Integer count) {
        return loadAfter(after, count);
    }

    @Override
    public ListWindow<TribeInfoStd> getPrevious(String before) {
        return getPrevious(before, 30);
    }

    /**
     * Returns null, not an empty window, when before is null, so callers must check for it;
     * otherwise it looks locally first, as getNext does.
     */
    public ListWindow<TribeInfoStd> getPrevious(String before, Integer count) {
        ListWindow<TribeInfoStd> ret = null;
        Log2.logError("C57LOGModule07FeaturedTribesLf", "Getting previous featured tribes. Cursor: " + before + ", Limit: " + count);
        if (null == before) {
            Log2.logDebug("C57LOGModule07FeaturedTribesLf", "Cannot call getPrevious when before cursor is null");
            ret = null;
        } else {
            ret = loadBefore(before, count);
        }
        return ret;
    }

    /**
     * A local page with at least one row is returned as it is, even when shorter than count; only
     * a fully empty result triggers the server call.
     */
    private ListWindow<TribeInfoStd> loadAfter(String after, int count) {
        ListWindow<TribeInfoStd> result = queryNextFromDb(after, count);
        Log2.logError("Test 123",result.toString());
        // If the above was empty (no data at sqlite), prefetch some more from server 
        if (result.getItems().size() == 0) {
            result = loadNextFromServer(after, count);
        }
        return result;
    }

    private ListWindow<TribeInfoStd> loadBefore(String before, int count) {
        ListWindow<TribeInfoStd> result = queryPreviousFromDb(before, count);
        if (result.getItems().size() == 0) {
            result = loadPreviousFromServer(before, count);
        }

        return result;
    }

    /**
     * Fetches the page after the cursor, stores it in the table only while the table is under the
     * cap, then converts the sorted window to a plain ListWindow for the caller whether or not it
     * was stored.
     */
    private ListWindow<TribeInfoStd> loadNextFromServer(String after, int count) {
        SortedListWindow<TribeInfoStd> sortedListWindow = fetchAfterFromServer(after);
        cacheWindowIfNeeded(sortedListWindow, false);
        ListWindow<TribeInfoStd> listWindow = tribeConverter.toPage(sortedListWindow);
        return listWindow;
    }

    /**
     * Same as loadNextFromServer, except the page is always stored.
     */
    private ListWindow<TribeInfoStd> loadPreviousFromServer(String after, int count) {
        SortedListWindow<TribeInfoStd> sortedListWindow = fetchBeforeFromServer(after);
        cacheWindowIfNeeded(sortedListWindow, true);
        ListWindow<TribeInfoStd> listWindow = tribeConverter.toPage(sortedListWindow);
        return listWindow;
    }

    private SortedListWindow<TribeInfoStd> fetchAfterFromServer(String cursor) {
        SortedListWindow<TribeInfoStd> ret;
        SortedTribeList sortedTribeList;
        try {
            // Arguments: page size 30, the after cursor, no before cursor, and the mapper's
            // standard field list. Any RuntimeException from the call or the mapping becomes an
            // empty window, which cacheWindowIfNeeded then skips.
            sortedTribeList = listService.listSortedTribes(30, cursor, null, tribeConverter.getStandardFields());
            ret = tribeConverter.mapSortedToStdPage(sortedTribeList);
        } catch (RuntimeException serverException) {
            Log2.logAtLevel("C57LOGModule07FeaturedTribesLf", "fetchAfterFromServer returning empty, errorcode = " + Utils.toErrorCode(serverException), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ret = new SortedListWindow<TribeInfoStd>();
        }

        return ret;
    }

    private SortedListWindow<TribeInfoStd> fetchBeforeFromServer(String cursor) {
        SortedListWindow<TribeInfoStd> ret;
        SortedTribeList sortedTribeList;
        try {
            // Mirrors fetchAfterFromServer with the cursor in the before position.
            sortedTribeList = listService.listSortedTribes(30, null, cursor, tribeConverter.getStandardFields());
            ret = tribeConverter.mapSortedToStdPage(sortedTribeList);
        } catch (RuntimeException serverException) {
            Log2.logAtLevel("C57LOGModule07FeaturedTribesLf", "fetchBeforeFromServer returning empty, errorcode = " + Utils.toErrorCode(serverException), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ret = new SortedListWindow<TribeInfoStd>();
        }

        return ret;
    }

    /**
     * With a cursor, this keeps rows strictly below it; with null, it starts at the highest
     * cursor. Rows come newest first, at most count of them. Only building the query sits in this
     * try; running it happens in buildWindow.
     */
    private ListWindow<TribeInfoStd> queryNextFromDb(String after, int count) {
        QueryBuilder<FeaturedTribe, String> queryBuilder = featuredTribeDao.queryBuilder();
        try {
            if (null != after) {
                queryBuilder.where().lt("cursor", after);
            }
            queryBuilder.orderBy("cursor", false);
            queryBuilder.limit((long) count);
        } catch (SQLException se) {
            Log2.logDebug("C57LOGModule07FeaturedTribesLf", "Exception in retreiving after from featured tribes table" + se);
            throw new LocalDbException("Exception in retreiving after from featured tribes table", se);
        }

        ListWindow<TribeInfoStd> listWindow = buildWindow(queryBuilder, false);
        return listWindow;
    }

    private ListWindow<TribeInfoStd> queryPreviousFromDb(String before, int count) {
        QueryBuilder<FeaturedTribe, String> queryBuilder = featuredTribeDao.queryBuilder();
        try {
            // Keeps rows strictly above before, ordered ascending so the limit takes the count
            // rows nearest the cursor rather than the newest ones in the table.
            queryBuilder.where().gt("cursor", before);
            queryBuilder.orderBy("cursor", true);
            queryBuilder.limit((long) count);
        } catch (SQLException se) {
            Log2.logDebug("C57LOGModule07FeaturedTribesLf", "Exception in retreiving before from featured tribes table" + se);
            throw new LocalDbException("Exception in retreiving before from featured tribes table", se);
        }

        ListWindow<TribeInfoStd> listWindow = buildWindow(queryBuilder, true);
        return listWindow;
    }

    /**
     * Runs the query and resolves each row's tribe id through the tribe cache. The window's
     * cursors come from the rows, so beforeCursor is the first item added and afterCursor the
     * last.
     */
    private ListWindow<TribeInfoStd> buildWindow(QueryBuilder<FeaturedTribe, String> queryBuilder,
                    boolean isReverseAdd) {
        ListWindow<TribeInfoStd> mListWindow = new ListWindow<TribeInfoStd>();
        List<FeaturedTribe> featuredTribeList;
        try {
            PreparedQuery<FeaturedTribe> preparedQuery = queryBuilder.prepare();
            featuredTribeList = featuredTribeDao.query(preparedQuery);
            Log2.logError("C57LOGModule07FeaturedTribesLf", "Featured tribe list result from database. Size: " + featuredTribeList.size());
            for(FeaturedTribe fp : featuredTribeList){
                Log2.logError("C57LOGModule07FeaturedTribesLf", "FeaturedTribe - " + fp);
            }
            if (!isReverseAdd) {
                for (int i = 0; i < featuredTribeList.size(); i++) {
                    FeaturedTribe eachFT = featuredTribeList.get(i);
                    TribeInfoStd temp = tribeCache.getCachedTribe(eachFT.getTribeId());
                    mListWindow.addItem(temp, eachFT.getCursor());
                }
            } else {
                // Ascending rows are added in reverse so both directions yield newest-first
                // windows. Example: before "c5" with rows c6, c7 and c8 queries as c6, c7, c8, is
                // added as c8, c7, c6, and gives beforeCursor c8 and afterCursor c6.
                for (int i = featuredTribeList.size() - 1; i >= 0; i--) {
                    FeaturedTribe eachFT = featuredTribeList.get(i);
                    TribeInfoStd temp = tribeCache.getCachedTribe(eachFT.getTribeId());
                    mListWindow.addItem(temp, eachFT.getCursor());
                }
            }
        } catch (SQLException se) {
            Log2.logDebug("C57LOGModule07FeaturedTribesLf", "Exception in retreiving from featured tribes table: " + se.getMessage());
            throw new LocalDbException("Exception in retreiving from TribeTrails table", se);
        }
        return mListWindow;
    }

    /**
     * Null or empty pages are only logged. Pages fetched upward are always stored; pages fetched
     * downward are stored only while the table holds fewer than CACHE_CAPACITY rows, so once it is
     * full, older pages are served without being kept.
     */
    private void cacheWindowIfNeeded(SortedListWindow<TribeInfoStd> sortedListWindow, boolean isPrevious) {
        if (null == sortedListWindow || sortedListWindow.getEntries().size() == 0) {
            Log2.logAtLevel("C57LOGModule07FeaturedTribesLf", "sortedListWindow is null or empty", LogLevel.APP_LOG_LEVEL_WARNING);
        } else {
            if (isPrevious) {
                insertWindow(sortedListWindow);
            } else {
                int count = countCachedTribes();
                if (count < UiConstants.CACHE_CAPACITY) {
                    insertWindow(sortedListWindow);
                }
            }
        }
    }

    /**
     * The table's id is the tribe id, so createOrUpdate moves a tribe that shows up again to its
     * new cursor instead of adding a second row. Every entry is written before trimming, so the
     * table can exceed the cap until trimExcessEntries runs.
     */
    private void insertWindow(SortedListWindow<TribeInfoStd> sortedListWindow) {
        for (SortedListEntry<TribeInfoStd> entry : sortedListWindow.getEntries()) {
            TribeInfoStd tribeInfo = entry.getEntry();

            FeaturedTribe featuredTribe = new FeaturedTribe(tribeInfo.getTribeId(), entry.getCursor());

            tribeCache.clearTribe(tribeInfo);

            Dao.CreateOrUpdateStatus status = featuredTribeDao.createOrUpdate(featuredTribe);
            Log2.logError("C57LOGModule07FeaturedTribesLf", "Tribe id: " + tribeInfo.getTribeId() + "- Status: " +
                    status.getNumLinesChanged() + ":" + status.isCreated() + ":" + status.isUpdated());
        }
        Log2.logError("C57LOGModule07FeaturedTribesLf", "Number of entries after inserting: " + countCachedTribes());
        trimExcessEntries();
        Log2.logError("C57LOGModule07FeaturedTribesLf", "Number of entries after resizing: " + countCachedTribes());
    }

    /**
     * Keeps the CACHE_CAPACITY highest cursors: rows sorted descending are skipped up to the cap,
     * and the rest are removed. Example: with a cap of 100 and 130 rows, offset 100 selects the 30
     * lowest cursors, and each is deleted from the table and from the tribe cache.
     */
    private void trimExcessEntries() {
        int preCount = countCachedTribes();
        Long deleteBlock = 300L;
        if (preCount <= UiConstants.CACHE_CAPACITY) {
            Log2.logError("C57LOGModule07FeaturedTribesLf", "No excess entries");
            // Nothing to do here
            return;
        }
        Log2.logError("C57LOGModule07FeaturedTribesLf", "Deleting excess entries");
        Long no_offset = (long) UiConstants.CACHE_CAPACITY;
        QueryBuilder<FeaturedTribe, String> queryBuilder = featuredTribeDao.queryBuilder();
        List<FeaturedTribe> excessFeatureTribeList = new ArrayList<FeaturedTribe>();
        try {
            queryBuilder.orderBy("cursor", false);
            // One pass removes at most 300 excess rows; anything beyond that stays until a later
            // insert trims again.
            queryBuilder.offset(no_offset).limit(deleteBlock);
            PreparedQuery<FeaturedTribe> preparedQuery = queryBuilder.prepare();
            excessFeatureTribeList = featuredTribeDao.query(preparedQuery);
        } catch (SQLException se) {
            Log2.logAtLevel("C57LOGModule07FeaturedTribesLf", "Exception in preparing query for cache resize" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in preparing query for cache resize", se);
        }

        Log2.logError("C57LOGModule07FeaturedTribesLf", "excess featureTribeList: " + excessFeatureTribeList);
        for (FeaturedTribe tribe : excessFeatureTribeList) {
            removeTribe(tribe.getTribeId());
        }
    }

    /**
     * Deletes the row by tribe id and drops the same tribe from the content cache so the two stay
     * in step.
     */
    private void removeTribe(String tribeId) {
        featuredTribeDao.deleteById(tribeId);
        tribeCache.removeTribeCache(tribeId);
    }

    /**
     * Narrows the long row count to int for comparison with CACHE_CAPACITY.
     */
    private int countCachedTribes() {
        return (int) featuredTribeDao.countOf();
    }

    
}
