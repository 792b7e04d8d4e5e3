package belneto.nettribes.wall;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.contactsearch.UserProfileActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import iml.tribeway.R;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 9 "browse tribe lists": my own profile (SHOW_PROFILE with my id) opens on its Posts page, my
 * tribe list (MyTribesFragment, fetched by FetchTribesTask), which shows the story I published.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeListsJobTest {

    @Test
    public void myProfileListsMyStories() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("lister");
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(AppTestSupport.app().getSelfId(),
                ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        HomeTest.publishStory(mine, "Hill walk", TribeVisibility.PUBLIC);

        StartApp.front = null;
        AppTestSupport.app().getSessionManager().fireTriggerWithArg(
                new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class), AppTestSupport.app().getSelfId());
        UserProfileActivity profile = (UserProfileActivity) AppTestSupport.runUntil(UserProfileActivity.class, 20);
        StartApp.runHost(3000);

        View pager = profile.findViewById(R.id.pager);
        List<String> shown = HomeTest.texts(pager, new ArrayList<String>());
        assertTrue("my story not in my tribe list: " + shown, shown.contains("Hill walk"));
    }
}
