/*
 * Tests the notifications screen against the stub backend. Each test starts the backend, signs in,
 * fires SHOW_NOTIFICATIONS with false, waits for NotificationsActivity, and runs the app so the
 * first load finishes. Notifications reach the screen in three ways: another phone's action on a
 * story published through a second ServiceRegistry, a world notification pushed by the
 * SET_WORLD_NOTIFICATION_ACTION broadcast with a GCMNotification serialised by the app's
 * ObjectMapper, and rows saved through the notification API before the screen opens. Rows are read
 * back either as the texts under the list view, collected by HomeTest.texts, or from the screen's
 * notifications field.
 */
package belneto.nettribes.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.HomeTest;
import iml.tribeway.R;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.GCMNotification;
import jalvivan.c57server.api.model.NotificationCategory;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.WorldNotification;
import jalvivan.c57server.api.model.WorldNotificationType;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 45 "notifications list": a friend likes my story; SHOW_NOTIFICATIONS (as the tray tap and
 * Home's alerts item fire it) opens the notifications screen, which lists the like.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    @Test
    public void friendsLikeOfMyStoryIsListed() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        AppTestSupport.signIn("notes");
        NApplication app = AppTestSupport.app();
        // A separate ServiceRegistry, given the app's user ID and access token, publishes the
        // story as this user. Its constructor gets an empty callback.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        String story = HomeTest.publishStory(mine, "My walk", TribeVisibility.PUBLIC);
        bob.phone.getTribeUserOpsApi().getTribeInfo(story);   // POST tribes/{t}/likes

        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS, Boolean.class), false);
        // runUntil waits with a limit of 20 for the screen, then runHost lets the list load.
        Activity screen = AppTestSupport.runUntil(NotificationsActivity.class, 20);
        StartApp.runHost(2000);

        assertEquals(NotificationsActivity.class, screen.getClass());
        List<String> texts = HomeTest.texts(screen.findViewById(R.id.notifications_list), new ArrayList<String>());
        boolean listed = false;
        // The row's text starts with the liker's name, so only its end is matched.
        for (String text : texts) {
            listed |= text.endsWith("likes the post \"My walk\"");
        }
        assertTrue("like not listed: " + texts, listed);
        // The empty label must be hidden once a row shows.
        assertTrue("\"No notifications\" shown over the rows", !screen.findViewById(R.id.no_notifications_text).isShown());
    }

    /** Job 45: a push that arrives while the screen is open and empty is listed at once, alone. */
    @Test
    public void pushOnTheEmptyScreenIsListed() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("pushed");
        NApplication app = AppTestSupport.app();
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS, Boolean.class), false);
        Activity screen = AppTestSupport.runUntil(NotificationsActivity.class, 20);
        StartApp.runHost(2000);
        // Precondition: before the push, the screen shows its empty label.
        assertTrue(screen.findViewById(R.id.no_notifications_text).isShown());

        WorldNotification like = new WorldNotification();
        like.setNotificationId("n1");
        like.setNotificationType(WorldNotificationType.TRIBE_LIKE);
        like.setUserName("Bob");
        like.setTribeID("t1");
        like.setTribeTitle("Lake");
        like.setTimeStamp(new Date());
        GCMNotification push = new GCMNotification();
        push.setCategory(NotificationCategory.WORLD_NOTIFICATION);
        // The push is addressed to this user's own ID.
        push.setReceiverID(app.getSelfId());
        push.setWorld(like);
        // as GcmIntentService passes a world notification on to the screen in front
        app.sendBroadcast(new Intent("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION")
                .putExtra("gcmNotification", app.getObjectMapper().writeValueAsString(push)));
        StartApp.runHost(1000);
        View list = screen.findViewById(R.id.notifications_list);
        // The list, hidden while empty, must become visible after the push.
        assertTrue("the list stays hidden", list.isShown());
        List<String> texts = HomeTest.texts(list, new ArrayList<String>());
        // texts.toString() joins all the texts, so contains finds the row wherever it is.
        assertTrue("push not listed: " + texts, texts.toString().contains("likes the post \"Lake\""));
        assertTrue("\"No notifications\" shown over the row", !screen.findViewById(R.id.no_notifications_text).isShown());
    }

    /** Job 45: a pushed edit of a post whose title has a "$" is listed with the title as typed. */
    @Test
    public void pushedEditOfTitleWithDollarIsListed() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("edited");
        NApplication app = AppTestSupport.app();
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS, Boolean.class), false);
        Activity screen = AppTestSupport.runUntil(NotificationsActivity.class, 20);
        StartApp.runHost(2000);

        WorldNotification edit = new WorldNotification();
        edit.setNotificationId("n2");
        edit.setNotificationType(WorldNotificationType.TRIBE_EDIT);
        // %U and %T are filled with the user name and the title. A "$" followed by a digit is a
        // group reference in a Java regex replacement string, so the expected "Pizza for $5"
        // checks that the title comes through as typed.
        edit.setMsg("%U renamed the post to %T");
        edit.setUserName("Bob");
        edit.setTribeID("t2");
        edit.setTribeTitle("Pizza for $5");
        edit.setTimeStamp(new Date());
        GCMNotification push = new GCMNotification();
        push.setCategory(NotificationCategory.WORLD_NOTIFICATION);
        push.setReceiverID(app.getSelfId());
        push.setWorld(edit);
        app.sendBroadcast(new Intent("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION")
                .putExtra("gcmNotification", app.getObjectMapper().writeValueAsString(push)));
        StartApp.runHost(1000);
        List<String> texts = HomeTest.texts(screen.findViewById(R.id.notifications_list), new ArrayList<String>());
        assertTrue("edit not listed: " + texts, texts.toString().contains("Bob renamed the post to Pizza for $5"));
    }

    /**
     * Job 45: more than a page of stored notifications that share one time (likes that came in
     * together) are all listed once the list is scrolled to its end.
     */
    @Test
    public void notificationsOfOneTimeBeyondAPageAreAllListed() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("liked");
        NApplication app = AppTestSupport.app();
        Date at = new Date();
        List<WorldNotificationStd> likes = new ArrayList<WorldNotificationStd>();
        // All 35 rows share the timestamp at, with distinct IDs and user names, and all are
        // unread.
        for (int i = 1; i <= 35; i++) {
            WorldNotificationStd like = new WorldNotificationStd();
            like.setNotificationId("n" + i);
            like.setNotificationType(WorldNotificationType.TRIBE_LIKE);
            like.setUserName("Fan " + i);
            like.setTribeId("t1");
            like.setTribeTitle("Lake");
            like.setTimestamp(at);
            like.setIsRead(C57Boolean.FALSE);
            likes.add(like);
        }
        // Saved through the notification API before the screen opens, so they come from the first
        // load and the load-more, not from a push.
        ApiClientHolder.getInstance().getApi().getNotificationApi().saveNotifications(likes);

        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS, Boolean.class), false);
        NotificationsActivity screen = (NotificationsActivity) AppTestSupport.runUntil(NotificationsActivity.class, 20);
        StartApp.runHost(2000);
        // as the list scrolled to its end asks for more
        screen.listView.onLoadMore();
        StartApp.runHost(2000);

        // Counting distinct user names checks that all 35 rows arrived; a row missing after the
        // page boundary lowers the count, and a duplicate does not raise it.
        Set<String> names = new HashSet<String>();
        for (WorldNotificationStd shown : screen.notifications) {
            names.add(shown.getUserName());
        }
        assertEquals(names.toString(), 35, names.size());
    }
}
