/*
 * Declares an empty package-private class with no fields or methods.
 */
package belneto.nettribes.login;

class SigningInGoogleClosure {}
