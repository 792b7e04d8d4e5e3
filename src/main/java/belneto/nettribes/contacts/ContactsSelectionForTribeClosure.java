/*
 * Declares an empty package-private class with no members.
 */
package belneto.nettribes.contacts;

class ContactsSelectionForTribeClosure {}
