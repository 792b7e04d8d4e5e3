// Stand-in for Simple Facebook's OnInviteListener (com.sromku.simple.fb.listeners; the Facebook login
// helper library, which can't be had here): the outcome of SimpleFacebook.invite.
package com.sromku.simple.fb.listeners;

import java.util.List;

public interface OnInviteListener {
    void onComplete(List<String> invitedFriends, String requestId);

    void onException(Throwable throwable);

    void onFail(String reason);
}
