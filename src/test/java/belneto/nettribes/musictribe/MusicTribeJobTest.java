package belneto.nettribes.musictribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.contentprovider.ApiClientHolder;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;

/**
 * Job 27 "music tribe" (mostly stubs in the code): INITIATE_MUSIC_TRIBE, fired on the session
 * manager as the app's music entry fires it, opens the media browser, the music tribe's first
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTribeJobTest {

    @Test
    public void initiatingAMusicTribeOpensTheMediaBrowser() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("listener");

        AppTestSupport.app().getSessionManager().fireTrigger(UiEvent.INITIATE_MUSIC_TRIBE);
        Activity screen = AppTestSupport.runUntil(MediaBrowserActivity.class, 10);
        StartApp.runHost(1000);

        assertEquals(MediaBrowserActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
    }

    /** A playlist tribe made with tracks and no pictures keeps its tracks as the tribe's files. */
    @Test
    public void playlistTribeWithoutPicturesKeepsItsTracks() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("tracks");
        TribeApi tribes = ApiClientHolder.getInstance().getApi().getTribeApi();
        File track = File.createTempFile("track", ".mp3");

        String id = tribes.createTribe(TribeIdentity.SOCIAL, TribeType.PLAYLIST_POST, C57Boolean.TRUE,
                null, Arrays.asList(track)).getTribeId();

        assertEquals(Arrays.asList(track.getAbsoluteFile()), tribes.getTribeFiles(id));
    }
}
