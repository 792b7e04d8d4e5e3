// Stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth.GoogleAuthUtil), which can't
// be had here. getToken() hands back an OAuth token made from its input: the account (which must be a
// Google account that Android's AccountManager holds) and the scope, as
// "g." + base64url(accountName) + "." + base64url(scope), so the account can be read back from it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        // IOException is declared but never thrown here; the real call throws it on network
        // failure.
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return "g." + Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), FLAGS)
                        + "." + Base64.encodeToString(scope.getBytes(StandardCharsets.UTF_8), FLAGS);
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
