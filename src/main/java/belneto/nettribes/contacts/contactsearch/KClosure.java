/*
 * Declares an empty package-private class with no fields or methods.
 */
package belneto.nettribes.contacts.contactsearch;

class KClosure {}
