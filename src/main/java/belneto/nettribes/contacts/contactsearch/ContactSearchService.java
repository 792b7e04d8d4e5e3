package belneto.nettribes.contacts.contactsearch;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;

/**
 * The Interface ContactSearchService.
 */
public interface ContactSearchService {

    /**
     * Search users.
     *
     * @param key    the key
     * @param cursor the cursor
     * @return the contact search result
     */
    SearchResult2 searchUsers(String key, String cursor);

    /**
     * Call back to report search result.
     *
     * @param outdated true if the key no longer matches the current search key
     * @param r        the result
     * @param key      the key
     * @param rs       the results
     */
    public void onSearchResult(boolean outdated, ResultCode r, String key,
                               ListWindow<UserProfileStd> rs);

}
