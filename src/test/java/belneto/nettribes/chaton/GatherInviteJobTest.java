package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.messages.MessageType2;
import belneto.nettribes.notifications.GatherNotificationService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import jalvivan.chat.api.impl.messaging.BaseTxMessage;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GatherInviteCmdData;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.GatherCtrlCmdType;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;

/**
 * Job 39: a friend's gather invite (watch a YouTube video together) raises the invitation
 * notification while the conversation list is not in view; tapping it opens the conversation
 * with the friend on the video.
 */
@RunWith(RobolectricTestRunner.class)
public class GatherInviteJobTest {

    @Test
    public void gatherInviteNotificationOpensTheConversation() throws Exception {
        // The device can play the app's tones (Robolectric's player needs to be told).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity home = AppTestSupport.signIn("chat39");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend friend = AppTestSupport.friend("host");
        // The friend's earlier text means a conversation with the host exists before the invite
        // arrives.
        app.getChatService().receiveChatData(friend.userId(), ChatPackets.text(app, "watch this"), "");
        // The user is on Home's trails page (on the conversation list the invite shows in the list).
        home.findViewById(R.id.user_contacts).performClick();
        StartApp.runHost(1000);
        // The friend's app sends the invite as GatherSendOps builds it: the invite data as a JSON
        // string inside the gather control command.
        GatherChatCtrlCmd cmd = new GatherChatCtrlCmd(GatherSessionCtrlCmdName.INVITE,
                GatherMediaCtrlCmdName.UNKNOWN, GatherCtrlCmdType.SESSION);
        cmd.setGatherCmdData(app.getObjectMapper().writeValueAsString(
                new GatherInviteCmdData("g" + System.nanoTime(), "yt-m1", ChatMediaType.YOUTUBE, "dQw4w9WgXcQ")));
        String header = BaseTxMessage.buildHeader("m" + System.nanoTime(), MessageType2.GATHER_CTRL_CMD, new Date());
        // The wire form is the header, then ", Body=", then the command as JSON, sent as UTF-8
        // bytes.
        app.getChatService().receiveChatData(friend.userId(),
                (header + ", Body=" + app.getObjectMapper().writeValueAsString(cmd)).getBytes(StandardCharsets.UTF_8), "");
        // The notification comes from GatherNotificationService, which runs on an alarm.
        // Robolectric never fires alarms by itself, so the loop fires the due ones.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Notification shown = null;
        // The loop runs up to 40 rounds of 250 ms, so 10 s of host time before it gives up.
        for (int i = 0; i < 40 && shown == null; i++) {
            StartApp.runHost(250);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Only alarms aimed at GatherNotificationService are fired; others stay scheduled.
                if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                        .equals(GatherNotificationService.class.getName())) {
                    alarms.fireAlarm(alarm);   // the alarm comes due
                }
            }
            shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(NotificationIds.GATHER_NOTIFICATION);
        }
        assertNotNull("no gather notification", shown);
        // On failure the message shows the actual text.
        assertTrue(shadowOf(shown).getContentText().toString(),
                shadowOf(shown).getContentText().toString().startsWith("Gather Invitation from "));

        AppTestSupport.appServiceRunning();
        // Sending the content intent stands in for the user's tap.
        shown.contentIntent.send();   // the user taps it
        ChatOnConversation chat = (ChatOnConversation) AppTestSupport.runUntil(ChatOnConversation.class, 10);
        assertEquals(friend.userId(), chat.conversationId);
        StartApp.runHost(500);
        // Finding the YouTube fragment under the media tag shows the chat opened on the invited
        // video, not just on the text.
        assertTrue("the conversation does not open on the video", chat.getSupportFragmentManager()
                .findFragmentByTag(ChatOnConversation.MEDIA_CONV_FRAGMENT_TAG) instanceof YouTubeMediaConversationFragment);
    }
}
