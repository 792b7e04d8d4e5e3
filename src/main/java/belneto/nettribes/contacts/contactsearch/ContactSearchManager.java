package belneto.nettribes.contacts.contactsearch;

import belneto.nettribes.logging.Log2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Class ContactSearchManager.
 */
public class ContactSearchManager {

    /**
     * The callback.
     */
    ContactSearchService callback = null;
    /**
     * The current key.
     */
    String currentKey = null;
    /**
     * The current cursor.
     */
    private String currentCursor = null;
    /**
     * The executor.
     */
    private ExecutorService executor = null;
    /**
     * The cache.
     */
    HashMap<String, CacheEntry> cache = null;

    /**
     * Instantiates a new contact search manager.
     *
     * @param callback the callback
     */
    public ContactSearchManager(ContactSearchService callback) {
        /*
         * cache: storing the recently done search results.
         */
        cache = new HashMap<String, CacheEntry>();
        // Two worker threads let two searches run at once and finish in any order.
        // ServerSearchTask compares its key to currentKey to flag the stale ones.
        executor = Executors.newFixedThreadPool(2);
        this.callback = callback;
    }

    /**
     * Search.
     *
     * @param key    the key
     * @param cursor the cursor
     */
    public void search(String key, String cursor) {

        // Null or empty keys are dropped before currentKey and currentCursor are touched.
        if (key == null || key.equals("")) {
            return;
        }

        Log2.logError("C57LOGModule10UI_SearchContacts", "key: " + key
                + ", cursor: " + cursor);
        // Skip a repeated call with the same key and cursor
        if (key.equals(currentKey)) {
            // With the same key, a call is a repeat when both cursors are null or both are equal
            // non-null strings. Any other cursor change starts a new search.
            if (cursor == null) {
                if (currentCursor == null) {
                    Log2.logDebug("C57LOGModule10UI_SearchContacts",
                            "called search module with the same key and same cursor");
                    return;
                }
            }
            else if (currentCursor != null && cursor.equals(currentCursor)) {
                Log2.logDebug("C57LOGModule10UI_SearchContacts",
                        "called search module with the same key and same cursor");
                return;
            }

        }

        // Recorded before submitting, so tasks already queued for an older key see the mismatch
        // when they run.
        currentKey = key;
        currentCursor = cursor;

        // Submit search call to a separate thread and return
        executor.submit(new ServerSearchTask(this, key, cursor));

        return;
    }

    /**
     * Trim cache.
     */
    final void trimCache() {

        // Evicts only the entry with the oldest timestamp once the cache holds more than five. For
        // example, six entries drop to five. It runs after every put, so the size stays at most
        // five.
        long timeStamp = Long.MAX_VALUE;
        String searchKey = null;
        if (cache.size() > 5) {
            Log2.logError("C57LOGModule10UI_SearchContacts",
                    "cache limit exceeded");
            for (String key : cache.keySet()) {
                long t = cache.get(key).getTimestamp().getTime();
                if (t < timeStamp) {
                    timeStamp = t;
                    searchKey = key;
                }
            }
            cache.remove(searchKey);
            Log2.logError("C57LOGModule10UI_SearchContacts",
                    "Final cache limit: " + cache.size());
        }
    }

}
