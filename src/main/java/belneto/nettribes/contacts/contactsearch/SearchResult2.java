package belneto.nettribes.contacts.contactsearch;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;

/**
 * The Class SearchResult2.
 */
public class SearchResult2 {

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(ResultCode status) {
        // Holds the status and results of one searchUsers call.
        this.status = status;
    }

    /**
     * Sets the results.
     *
     * @param results the new results
     */
    public void setResults(ListWindow<UserProfileStd> results) {
        this.results = results;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public ResultCode getStatus() {
        return status;
    }

    /**
     * Gets the results.
     *
     * @return the results
     */
    public ListWindow<UserProfileStd> getResults() {
        // May be null. ServerSearchTask replaces a null result with an empty ListWindow.
        return results;
    }

    /**
     * The status.
     */
    private ResultCode status;

    /**
     * The results.
     */
    private ListWindow<UserProfileStd> results;
}
