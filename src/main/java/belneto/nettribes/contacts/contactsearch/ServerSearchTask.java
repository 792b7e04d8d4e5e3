package belneto.nettribes.contacts.contactsearch;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.util.Date;

/**
 * The Class ServerSearchTask.
 */
class ServerSearchTask implements Runnable {
    /**
     * Runs one search on the manager's executor and reports the result through the manager's
     * callback.
     */
    final ContactSearchManager owner;

    /**
     * The key.
     */
    private String key;
    /**
     * The cursor.
     */
    private String cursor;
    /**
     * The status.
     */
    private ResultCode status;
    /**
     * The results.
     */
    ListWindow<UserProfileStd> results;


    /**
     * Instantiates a new server search task.
     *
     * @param key    the key
     * @param cursor the cursor
     */
    public ServerSearchTask(ContactSearchManager owner, String key, String cursor) {
        super();
        this.owner = owner;
        Log2.logError("C57LOGModule10UI_SearchContacts",
                "Starting new ServerSearchTask");
        this.key = key;
        this.cursor = cursor;
        // Stays SUCCESS for cache hits and outdated calls, since only a server search replaces it.
        status = ResultCode.SUCCESS;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (owner.callback != null) {

            // The key is checked when the task runs, not when it was submitted. A search overtaken
            // meanwhile reports outdated=true with an empty ListWindow and never reaches the
            // server.
            if (!key.equals(owner.currentKey)) {
                // while the search is given to search module, the current search
                // string is other than the one that called to search module.
                Log2.logError("C57LOGModule10UI_SearchContacts",
                        "Search key not matching, so retruning an empty list");
                // True, so the caller knows this call was overridden by another call
                owner.callback.onSearchResult(true, status, key,
                        new ListWindow<UserProfileStd>());
            } else {
                // Search for the given key.
                searchAndCache(key, cursor);
                owner.callback.onSearchResult(false, status, key,
                        results);
            }
        }
    }

    /**
     * Search and cache.
     *
     * @param key    the key
     * @param cursor the cursor
     */
    private void searchAndCache(String key, String cursor) {
        Log2.logError("C57LOGModule10UI_SearchContacts",
                "Searching for the given key: Enter searchUsers: key and cursor: " + key + "   " + cursor);

        //If use case is search results expansion then take search results from server
        if (cursor == null && owner.cache.containsKey(key)) {

            Log2.logError("C57LOGModule10UI_SearchContacts",
                    "Getting results from cache");
            //If searching the same string consecutively, then take searh results from cache
             results = owner.cache.get(key).getResults();
        } else {
            //Else take search results from server
            SearchResult2 sr = owner.callback.searchUsers(key, cursor);
            status = sr.getStatus();
            results = sr.getResults();
            // A null result becomes an empty window, so neither the callback nor the cache
            // receives null.
            if (results == null) {
                results = new ListWindow<UserProfileStd>();
            }
            // if it is a fresh search then,
            // add it to cache and
            // trim the cache.
            if (cursor == null) {
                Log2.logError("C57LOGModule10UI_SearchContacts",
                        "adding results to cache: " + key);
                // The new entry carries the newest Date, so the trim that follows removes an older
                // key rather than this one.
                owner.cache.put(key,
                        new CacheEntry(owner, new Date(), results));
                owner.trimCache();
            }
        }

    }

}
