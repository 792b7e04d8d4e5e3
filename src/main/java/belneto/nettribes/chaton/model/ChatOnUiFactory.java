/*
 * Builds the chat UI pieces for one kind of content: a picker, a presenter per item position, an
 * input bar and a toolbar. It also supplies a title, an enabled flag and a check of whether a MIME
 * type is supported.
 */
package belneto.nettribes.chaton.model;

import android.app.Activity;
import android.view.ViewGroup;

import belneto.nettribes.chaton.ChatHost;
import belneto.nettribes.chaton.ConversationActionView;
import belneto.nettribes.chaton.MessageController;
import belneto.nettribes.chaton.GatherHandler;
import belneto.nettribes.chaton.GatherUiCallbacks;
import belneto.nettribes.chaton.GridListener;
import belneto.nettribes.chaton.MediaMessengerListener;

public interface ChatOnUiFactory {
    boolean isSupported(String MimeType);

    ConversationActionView createPicker(Activity activity,
                                        ChatHost chatHost, boolean isSwipeComments);

    /**
     * Returns a presenter, not a bare view, for the item at position inside parent.
     */
    ChatOnPresenter createItemView(int position, ViewGroup parent,
                                   GridListener gridListener);


    MessageController createInputBar(MediaMessengerListener listener, Activity activity);

    GatherHandler createToolbar(GatherUiCallbacks uiCallbacks, Activity activity);

    String getTitle();

    boolean isEnabled();
}
