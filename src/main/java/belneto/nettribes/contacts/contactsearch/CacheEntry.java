package belneto.nettribes.contacts.contactsearch;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import java.util.Date;

/**
 * The Class CacheEntry.
 */
class CacheEntry {
    /**
     * The manager this entry belongs to. Nothing in this class reads it.
     */
    final ContactSearchManager owner;

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the results.
     *
     * @return the results
     */
    public ListWindow<UserProfileStd> getResults() {
        return results;
    }

    /**
     * The timestamp.
     */
    private Date timestamp;
    /**
     * The results.
     */
    private ListWindow<UserProfileStd> results;

    /**
     * Instantiates a new cache entry.
     *
     * @param timestamp the timestamp
     * @param results   the results
     */
    public CacheEntry(ContactSearchManager owner, Date timestamp,
                      ListWindow<UserProfileStd> results) {
        super();
        this.owner = owner;
        // trimCache compares this time. The smallest value is evicted first.
        this.timestamp = timestamp;
        this.results = results;
    }

}
