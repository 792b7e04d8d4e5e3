// Stand-in for Simple Facebook's OnLoginListener (com.sromku.simple.fb.listeners; the Facebook login
// helper library, which can't be had here): the outcome of SimpleFacebook.login.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {
    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onException(Throwable throwable);

    void onFail(String reason);
}
