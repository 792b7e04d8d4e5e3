package belneto.nettribes.contacts.contactsearch;

/**
 * Exposes the loading state.
 */
public interface SearchStateListener {
    /**
     * Marks whether a search load is in progress.
     */
    void setLoading(boolean b);

    boolean isLoading();
}
