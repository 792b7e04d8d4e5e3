// Stand-in for the Facebook SDK's DefaultAudience (com.facebook.login.DefaultAudience): who sees what
// the app posts for the user.
package com.facebook.login;

public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
