/*
 * Posts the ongoing "Gather Invitation" tray notification and schedules its removal.
 * showGatherNotification first stores the application and its chat entity ops in fields that the
 * helpers read, so those fields must be set before isAvailableForGather or loadActiveInvitations
 * runs. Invitations from the chat manager's gather list are kept only if they are not rejected and
 * were sent less than 25 seconds ago by drift-corrected local time. One invitation gets a tap
 * intent with its conversation details and a big-text style, while several get an inbox style with
 * one line per inviter. After posting, an alarm starts GatherNotifCancelService 25 seconds later.
 */
package belneto.nettribes.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ActiveGathersOutput;
import belneto.nettribes.messages.StartMsgHomeFromGatherNotification;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class GatherNotificationService extends IntentService {

    private static final ChatLogger LOG = ChatLogger.create(GatherNotificationService.class
            .getSimpleName(), Level.INFO);


    NApplication app;
    ChatEntityOps chatManager;
    public GatherNotificationService() {
        super("GatherNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOG.info("Request to build gather invitation notification");
        try{
            showGatherNotification();
        } catch(Exception e) {
            // Any failure while building ends the run after logging, and the completion line is
            // skipped.
            LOG.error("Exception in building notification", e);
            return;
        }
        LOG.info("Gather notification service: Completed service task");
    }

    private void showGatherNotification() {
        app = (NApplication) getApplication().getApplicationContext();
        chatManager = (app.getChatService()).getChatMgrEntyOps();

        // Proceeds only when chatManager.isAvailableForGather() returns true; otherwise no
        // notification is built.
        if(!isAvailableForGather()) {
            LOG.info("User is either in another gather session or user is in the process of entering gather session");
            return ;
        }

        List<ActiveGathersOutput> gatherInviteList = loadActiveInvitations();

        if(gatherInviteList.size() == 0)  {
            LOG.info("There are no active gather invitations to show notifications");
            return;
        }

        LOG.info("Building gather invitation notification");
        Utils.cancelGatherNotificationAndService(app);
        Intent startGatherReceiverIntent = new Intent(app, StartMsgHomeFromGatherNotification.class);

        // Only a single invitation can name its target, so the conversation id, media id and
        // conversation type travel as extras only then; with several invitations, the tap intent
        // carries none.
        if(1 == gatherInviteList.size()){
            startGatherReceiverIntent.putExtra("convID", gatherInviteList.get(0).getGather().getConversationId());
            startGatherReceiverIntent.putExtra("ChatMediaId", gatherInviteList.get(0).getGather().getMediaObject().getMediaId());
            startGatherReceiverIntent.putExtra("conversationType", gatherInviteList.get(0).getGather().getConvType().toString());
        }

        String msg;
        if(1 == gatherInviteList.size())  {
            msg = "1 Gather Invitation ";
        } else {
            msg = gatherInviteList.size() + " Gather Invitations ";
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes each run overwrite the extras of the one
        // shared pending broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast((NApplication) app.getApplicationContext(), 0, startGatherReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotifyMgr =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap b = BitmapFactory.decodeResource(app.getResources(), R.drawable.gather);
        // setOngoing(true) keeps the user from swiping the notification away, so removal relies on
        // the cancel scheduled at the end.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle("tribeway")
                        .setContentText(msg)
                        .setLights(-1, 1000, 1000)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true);

        // The tone starts here, before the inviter lines are resolved, so it plays even if the
        // loop below returns early.
        app.getTonesManager().startAndroidTone(19,1);

        NotificationCompat.InboxStyle notify = new NotificationCompat.InboxStyle();
        notify.setBigContentTitle("tribeway");
        notify.setSummaryText(msg);

        List<String> notificationList = new ArrayList<String>();
        for (ActiveGathersOutput out : gatherInviteList) {
            // Each inviter name comes from the member map of its invitation's conversation; a
            // missing conversation ends the method before anything is posted.
            Conversation conversation = chatManager.getConversation(out.getGather().getConversationId());
            if (null == conversation) {
                LOG.error("Failed to get conversation for conv id: " + out.getGather().getConversationId());
                return;
            }
            ChatMemberInfo initiatorInfo = conversation.getMemberMap().get(out.getGather().getInitiatorId());
            String displayName = initiatorInfo.getDisplayName();
            String ginvite = "Gather Invitation from "+displayName;
            notificationList.add(ginvite);
            notify.addLine(ginvite);
        }

        // One invitation shows its inviter line as the content text; several keep the count
        // message and show the inbox lines.
        if(gatherInviteList.size() ==1) {
            String ginvite = notificationList.get(0);
            mBuilder.setContentText(ginvite);
            // The "Gather Invitation from " prefix alone is 23 characters, so every single-invite
            // line passes this check and gets the big-text style.
            if(ginvite.length()>20) {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle("tribeway");
                style.bigText(ginvite);
                style.setSummaryText(msg);
                mBuilder.setStyle(style);
            }
        }
        else {
            mBuilder.setStyle(notify);
        }

        mNotifyMgr.notify(NotificationIds.GATHER_NOTIFICATION, mBuilder.build());
        // 25000 ms matches the 25-second freshness window used in filterActiveInvitations.
        scheduleCancel(25000);
    }

    private void scheduleCancel(long interval) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(app, GatherNotifCancelService.class);
        // Request code 0 and flags 0 give the same PendingIntent each time, and AlarmManager.set
        // replaces an alarm already set for it, so a new post pushes the removal back instead of
        // adding a second alarm.
        PendingIntent pendingService = PendingIntent.getService(app, 0, intent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingService);  //After the time interval
    }

    private boolean isAvailableForGather() {
        return chatManager.isAvailableForGather();
    }

    private List<ActiveGathersOutput> loadActiveInvitations() {

        // Every path returns this list, never null, so the caller can test its size directly.
        List<ActiveGathersOutput> invitations = new ArrayList<ActiveGathersOutput>();

        List<GatherApi> gatherList = chatManager.getGatherList();

        if((null == gatherList) || (0 == gatherList.size())) {
            LOG.info("There are no active gather invitations from table");
            return invitations;
        }

        // Example: with a stored drift of 2000 ms and a device clock reading of 1,000,000 ms,
        // localTs is 998,000.
        long clockDrift = SharedPrefManager.getClockDrift(app);
        long localTs = (new Date()).getTime() - clockDrift;

        List<GatherApi> activeInviteList = filterActiveInvitations(gatherList, localTs);

        if((null == activeInviteList) || (0 == activeInviteList.size())) {
            LOG.info("There are no valid active gather invitations");
            return invitations;
        } else {
            for(GatherApi gather : activeInviteList) {
                ActiveGathersOutput act = createInvitationItem(gather, true, false, localTs);
                invitations.add(act);
            }
        }

        return invitations;
    }

    private List<GatherApi> filterActiveInvitations(List<GatherApi> gatherList, long localTs) {

        List<GatherApi> activeInviteList = new ArrayList<GatherApi>();

        for(GatherApi gather : gatherList) {
            Long timeRemaining = gather.getInvitationTime();
            // Invitations with no time and invitations already rejected are skipped.
            if (null == timeRemaining) continue;
            if (gather.isInviteRejected()) continue;
            // The value compared is the invitation time: with localTs at 998,000, an invitation at
            // 980,000 is 18,000 ms old and kept, while one at 970,000 is 28,000 ms old and
            // dropped.
            if((localTs - timeRemaining) < 25*1000) {
                activeInviteList.add(gather);
            }
        }
        return activeInviteList;
    }

    /**
     * The only caller marks every item invite-active and gather-inactive, stamped with the same
     * drift-corrected time used for filtering.
     */
    private ActiveGathersOutput createInvitationItem(GatherApi api, boolean isInviteActive, boolean isGatherActive, long localTs) {
        ActiveGathersOutput act = new ActiveGathersOutput();
        act.setGather(api);
        act.setGatherActive(isGatherActive);
        act.setInviteActive(isInviteActive);
        act.setLocalTsNoDrift(localTs);
        return act;
    }
}
