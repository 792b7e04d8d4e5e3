// Stand-in for Simple Facebook's OnProfileListener (com.sromku.simple.fb.listeners; the Facebook login
// helper library, which can't be had here): the outcome of SimpleFacebook.getProfile. As in the
// library, each callback does nothing unless a subclass overrides it.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {
    public void onThinking() {
    }

    public void onComplete(Profile response) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }
}
