/*
 * Declares a one-method callback whose onDone() takes no arguments and returns nothing.
 */
package belneto.nettribes.contacts.contactsearch;

public interface ActionCallback {
    public void onDone();

}
