/*
 * No-op ChatOnPresenter: attach, scrolling, keyboard, hint and refresh calls do nothing, and
 * getMessageMap hands out the same per-instance map each time.
 */
package belneto.nettribes.chaton;

import java.util.HashMap;
import java.util.Map;

import belneto.nettribes.chaton.model.ChatOnPresenter;

public class EmptyMediaListener implements ChatOnPresenter {

    private Map<String, IntentHandler> entries = new HashMap<>();

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return entries;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void scrollToBottom() {

    }

    @Override
    public void showKeyboard() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void setHint(String s) {

    }

    @Override
    public void refresh() {

    }
}
