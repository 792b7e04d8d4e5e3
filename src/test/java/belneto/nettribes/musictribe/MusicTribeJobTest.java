package belneto.nettribes.musictribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 27 "music tribe" (mostly stubs in the code): INITIATE_MUSIC_TRIBE, fired on the session
 * manager as the app's music entry fires it, opens the media browser, the music tribe's first
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTribeJobTest {

    @Test
    public void initiatingAMusicTribeOpensTheMediaBrowser() throws Exception {
        // The server runs before the sign-in that needs it.
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("listener");

        AppTestSupport.app().getSessionManager().fireTrigger(UiEvent.INITIATE_MUSIC_TRIBE);
        Activity screen = AppTestSupport.runUntil(MediaBrowserActivity.class, 10);
        // Runs the host one more second, so the checks below catch a screen that finishes itself
        // during start-up.
        StartApp.runHost(1000);

        assertEquals(MediaBrowserActivity.class, screen.getClass());
        // The media browser must still be open after that second.
        assertFalse(screen.isFinishing());
    }
}
