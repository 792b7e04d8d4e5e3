package belneto.nettribes.chaton;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import belneto.nettribes.chaton.model.MessageMapProvider;

/**
 * The YouTube player of a media conversation, plain or in a gather.
 */
public interface YouTubeHandler extends MessageMapProvider {
    /**
     * The view that holds the player, resized with the keyboard.
     */
    View createWindowController();
    void attachPlayer(View rootView, Bundle arguments, String videoId, int layoutId, FragmentManager fragmentManager);
    /**
     * Returns whether there was full screen to leave.
     */
    boolean exitFullscreen();
    boolean isFullscreen();
    void resetState();
    void releasePlayer();
}
