package belneto.nettribes.contacts.contactsearch;

/**
 * An interface that defines the ability to reload content.
 */
public interface Reloadable {
    /**
     * Called to fetch the content again from its source.
     */
    void reload();
}
