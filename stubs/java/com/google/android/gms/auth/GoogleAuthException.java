// Stand-in for Play services' GoogleAuthException (com.google.android.gms.auth.GoogleAuthException):
// thrown by the GoogleAuthUtil stand-in when the account can't give a token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
