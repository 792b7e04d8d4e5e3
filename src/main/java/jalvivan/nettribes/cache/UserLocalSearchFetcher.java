/*
 * Pages through cached profiles whose display name contains a search key, with each query joined
 * to the connection-stream table so only profiles having a stream row appear. A null cursor runs
 * the plain LIKE query; any other cursor is looked up as a ConnectionStream id, its profile is
 * loaded, and the query resumes after that profile's display name and user id. Both paths end in
 * applyLimitAndRun, which fixes the sort order and page size, then runSearchQuery, which fills a
 * ListWindow whose item keys are user ids.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import jalvivan.client.ApiClient;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.ConnectionStream;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;
import belneto.nettribes.logging.Log2;

import java.sql.SQLException;
import java.util.List;

public class UserLocalSearchFetcher implements Pager<UserProfileStd>{

    /**
     * Stored as a SQL LIKE pattern, not as the raw key the caller gave.
     */
    private String searchKey;
    private CacheDatabaseHelper dbHelper;
    private RuntimeExceptionDao<UserProfileCache,String> profileCacheDao;
    private RuntimeExceptionDao<ConnectionStream, String> connectionStreamDao;
    private AppSession appComponent;


    public UserLocalSearchFetcher (String searchKey, ApiClient apiClient, AppSession componentHolder){

        // A null key gives "%", which matches every display name; "bob" becomes "%bob%". Any % or
        // _ inside the key still acts as a LIKE wildcard.
        if(searchKey == null){
            this.searchKey = "%";
        }else{
            this.searchKey = "%" + searchKey + "%";
        }
        this.appComponent = componentHolder;
        this.dbHelper = appComponent.getLocalStore();
        this.profileCacheDao = dbHelper.getUserProfileCacheDao();
        this.connectionStreamDao = dbHelper.getConnectionStreamDao();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String cursor) {

        Log2.logDebug("C57LOGModule07UserLocalSearchLf", "Getting after local search results. Cursor: " + cursor +
                ", SearchKey: " + searchKey);

        // Every page fetched through getNext holds at most 30 rows.
        return searchFromCursor(cursor,30);
    }

    public ListWindow<UserProfileStd> searchFromCursor(String cursor, Integer limit) {
        ListWindow<UserProfileStd> searchResult = null;

        Log2.logDebug("C57LOGModule07UserLocalSearchLf", "Getting local search results. Cursor: " + cursor +
                ", SearchKey: " + searchKey + ", limit: " + limit);

        // Only a null cursor selects the first page; any other value must name an existing
        // connection-stream row.
        if (cursor == null) {
            QueryBuilder<UserProfileCache, String> qb = profileCacheDao.queryBuilder();
            QueryBuilder<ConnectionStream, String> subqb = connectionStreamDao.queryBuilder();

            try {
                // SelectArg binds the pattern as a query parameter rather than pasting it into the
                // SQL text.
                qb.join(subqb).where().like("displayName", new SelectArg(searchKey));

            } catch (SQLException e) {
                Log2.logError("C57LOGModule07UserLocalSearchLf", "Exception in building query for search" + e.getMessage());
                throw new LocalDbException("Exception in building query for search", e);
            }

            searchResult = applyLimitAndRun(qb,limit);
        } else {
            searchResult = searchAfterCursor(cursor, limit);
        }
        return searchResult;
    }

    @Override
    public ListWindow<UserProfileStd> getPrevious(String cursor) {
        Log2.logError("C57LOGModule07UserLocalSearchLf", "Not implemented");
        return null;
    }

    private ListWindow<UserProfileStd> searchAfterCursor(String cursor, Integer limit){

        ConnectionStream connectionStream;
        // queryForId yields null when no row has this id, which the check below turns into an
        // ApiRuntimeException.
        connectionStream =  connectionStreamDao.queryForId(cursor);

        if(connectionStream == null){
            Log2.logError("C57LOGModule07UserLocalSearchLf", "cursor: "+cursor+"is invalid in address book");
            throw new ApiRuntimeException("cursor: "+cursor+" is invalid in address book table");
        }

        UserProfileCache cached = connectionStream.getUserProfileCache();

        // The profile reached through the stream row's foreign field may hold only its id, so
        // refresh loads the display name and user id the filter needs.
        profileCacheDao.refresh(cached);

        // With a cursor profile of "Ann"/"u5": "Ann"/"u7" and "Bea"/"u1" qualify, while "Ann"/"u3"
        // and "Ann"/"u5" are excluded, as long as each also matches the search pattern.
        QueryBuilder<ConnectionStream, String> subqb = connectionStreamDao.queryBuilder();
        QueryBuilder<UserProfileCache, String> qb = profileCacheDao.queryBuilder();
        try {
            // Resumes after the cursor's display name; profiles sharing that exact name follow it
            // by user id, so none is lost on a page boundary.
            Where<UserProfileCache, String> where = qb.join(subqb).where();
            where.and(where.or(where.gt("displayName", new SelectArg(cached.getDisplayName())),
                            where.and(where.eq("displayName", new SelectArg(cached.getDisplayName())),
                                    where.gt("userId", new SelectArg(cached.getUserId())))),
                    where.like("displayName", new SelectArg(searchKey)));
            return applyLimitAndRun(qb,limit);
        } catch (SQLException e) {
            Log2.logError("C57LOGModule07UserLocalSearchLf", "Exception in searching from connectionStream table" + e.getMessage());
            throw new LocalDbException("Exception in searching from connectionStream table", e);
        }
    }

    private ListWindow<UserProfileStd> applyLimitAndRun(QueryBuilder<UserProfileCache, String> qb, Integer limit) {
        // Ascending display name, then user id, is what makes the resume in searchAfterCursor
        // consistent.
        qb.orderBy("displayName", true);
        qb.orderBy("userId", true);
        // The Integer is unboxed here, so a null limit throws NullPointerException; from getNext
        // it is always 30.
        qb.limit((long) limit);
        return runSearchQuery(qb);
    }

    private ListWindow<UserProfileStd> runSearchQuery(QueryBuilder<UserProfileCache, String> qb) {
        ListWindow<UserProfileStd> searchListWindow = new ListWindow<UserProfileStd>();
        Log2.logDebug("C57LOGModule07UserLocalSearchLf", "Qureying search results fron database.");
        try {
            PreparedQuery<UserProfileCache> preparedQuery = qb.prepare();
            List<UserProfileCache> profileCacheList = profileCacheDao.query(preparedQuery);
            Log2.logDebug("C57LOGModule07UserLocalSearchLf", "Search result from database. Size: " + profileCacheList.size());

            for(int count=0; count < profileCacheList.size(); count++) {
                // Each row is keyed by its own user id inside the window.
                searchListWindow.addItem(profileCacheList.get(count),profileCacheList.get(count).getUserId());
            }

        }catch(SQLException e) {
            Log2.logError("C57LOGModule07UserLocalSearchLf", "Exception in retreiving(search results) from connectionInfo table" + e.getMessage());
            // Failure to prepare or run the query surfaces as the unchecked LocalDbException; a
            // query with no matches yields an empty window instead.
            throw new LocalDbException("Exception in retreiving(search results) from connectionInfo table", e);
        }
        Log2.logDebug("C57LOGModule07UserLocalSearchLf", "List window of local search results. Size: " + searchListWindow.getItems().size());
        Log2.logDebug("C57LOGModule07UserLocalSearchLf", "list window: " +  searchListWindow);
        return searchListWindow;

    }
}
