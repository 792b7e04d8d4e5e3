// Stand-in for Simple Facebook's OnLogoutListener (com.sromku.simple.fb.listeners; the Facebook login
// helper library, which can't be had here): called when SimpleFacebook.logout is done.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();
}
