package belneto.nettribes.tribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.BadgeView;
import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ChatMessageAdapter;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

/**
 * Base of the in-tribe screens (voice, picture, live, music). It keeps the screen's config flags
 * and back trigger, the participant and chat views that the subclasses bind, the unread counts
 * (NotificationCountTask), and it passes tribe broadcasts (participants updated, bad network) to
 * hooks that the subclasses override.
 */
public class TribeBaseActivity extends NotificationHandlerBaseActivity {

    private static final String LOG_TAG = "C57LOGModule07UI_TribeBaseActivity";

    protected ArrayList<Integer> configFlags = new ArrayList<Integer>();
    protected UiEvent triggerOnBack;
    protected View rootView;
    protected String tribeId;
    protected String selectedUserId;
    protected Tribe tribeClient;

    // Voice tribe views
    protected TextView muteTribeText;
    protected TextView speakerOnOffText;
    protected ImageView bottomMuteButton;
    protected ImageView addContactsButton;
    protected ImageView meButton;
    protected ImageView[] clientButtons;
    protected ProgressBar[] clientProgressBars;
    protected RelativeLayout[] clientLayouts;
    protected RelativeLayout meLayout;

    // Image tribe views
    protected View endTribeLayout;
    protected LinearLayout primaryTribeOptions;
    protected RelativeLayout muteUnmuteLayout;
    protected ImageView muteUnmuteIcon;

    // Tribe chat
    protected PageCache chatDatabase;
    protected ListView messageList;
    protected ChatMessageAdapter messageAdapter;

    // Unread counts, set by NotificationCountTask
    TextView_Roboto messagesCount;
    TextView_Roboto connInvitationsCount;
    TextView_Roboto worldNotificationsCount;
    BadgeView menuBadge;

    /** Set when a forced logout finishes the tribe screen (BaseActivity). */
    private boolean sessionFinish = false;

    /**
     * Ends the tribe through the session event.
     */
    protected final OnClickListener bottomEndTribeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log2.logAtLevel(LOG_TAG, "Ending Tribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
        }
    };

    /**
     * Opens the contacts screen to add people to the running tribe.
     */
    protected final OnClickListener addContactsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
        }
    };

    /**
     * Toggles the local mute; the tribe broadcasts EVENT_MUTE_ACTION, which updates the mic views.
     */
    private final OnClickListener muteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Tribe tribe = app.getCurrentTribe();
            if (null != tribe) {
                boolean mute = !tribe.getMuteStatus();
                tribe.setMuteStatus(mute);
                updateMuteViews(mute);
            }
        }
    };

    private final BroadcastReceiver participantsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadTribeData();
        }
    };

    private final BroadcastReceiver badNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkQualityChanged(intent.getIntExtra("showBadNetwork", 0));
        }
    };

    private final BroadcastReceiver sharingStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTribeConnectionChanged(null != app.getCurrentTribe() && app.getCurrentTribe().getShareStatus());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tribeClient = app.getCurrentTribe();
        chatDatabase = PageCache.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(participantsUpdatedReceiver, new IntentFilter("belneto.nettribes.PARTICIPANTS_UPDATED"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(badNetworkReceiver, new IntentFilter("belneto.nettribes.UPDATE_BAD_NETWORK_ICON"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(sharingStatusReceiver, new IntentFilter("belneto.nettribes.PARTICIPANTS_SHARING_STATUS_UPDATED"), getString(R.string.app_broadcast_permission), null);
        loadTribeData();
        runCountTask();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(participantsUpdatedReceiver);
        unregisterReceiver(badNetworkReceiver);
        unregisterReceiver(sharingStatusReceiver);
        super.onPause();
    }

    public void setSessionFinish(boolean sessionFinish) {
        this.sessionFinish = sessionFinish;
    }

    /**
     * Binds the tribe controls that the layout holds: the tribe's chat list, the bottom mute button
     * and the add-contacts button when flag 1009 is set.
     */
    protected void initTribeViews() {
        messageList = (ListView) findViewById(R.id.chat_listview);
        if (null != bottomMuteButton) {
            bottomMuteButton.setOnClickListener(muteClickListener);
        }
        if (null != addContactsButton && configFlags.contains(1009)) {
            addContactsButton.setOnClickListener(addContactsListener);
        }
        Tribe tribe = app.getCurrentTribe();
        if (null != tribe) {
            updateMuteViews(tribe.getMuteStatus());
        }
    }

    /**
     * Reloads the tribe's participants; runs on resume and whenever PARTICIPANTS_UPDATED arrives.
     */
    public void loadTribeData() {
        tribeClient = app.getCurrentTribe();
        if (null != tribeClient) {
            tribeId = tribeClient.getTribeID();
        }
        onParticipantsLoaded();
    }

    public void onParticipantsLoaded() {
        refreshParticipantPics();
    }

    protected boolean isRevisedLayout() {
        return true;
    }

    protected void setupEndTribeLayout() {
        if (null != endTribeLayout) {
            endTribeLayout.setOnClickListener(bottomEndTribeListener);
        }
    }

    protected void setupMuteUnmuteLayout() {
        if (null != muteUnmuteLayout) {
            muteUnmuteLayout.setOnClickListener(muteClickListener);
        }
        Tribe tribe = app.getCurrentTribe();
        if (null != tribe) {
            updateMuteViews(tribe.getMuteStatus());
        }
    }

    @Override
    public boolean updateMicState(boolean mute) {
        updateMuteViews(mute);
        return super.updateMicState(mute);
    }

    private void updateMuteViews(boolean mute) {
        if (null != muteUnmuteIcon) {
            muteUnmuteIcon.setImageResource(mute ? R.drawable.mute_on : R.drawable.mic_on);
        }
        if (null != bottomMuteButton) {
            bottomMuteButton.setImageResource(mute ? R.drawable.mute_on : R.drawable.mic_on);
        }
        if (null != muteTribeText) {
            muteTribeText.setText(mute ? "Unmute" : "Mute");
        }
    }

    /**
     * The tribe's connection changed; connected is true while content is being shared.
     */
    protected void onTribeUpdated(boolean connected, String msg) {
        Log2.logAtLevel(LOG_TAG, "onTribeUpdated connected: " + connected + " " + msg, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        onTribeConnectionChanged(connected);
    }

    protected void onTribeConnectionChanged(boolean connected) {
    }

    /**
     * Network quality from UPDATE_BAD_NETWORK_ICON: 0 good, 1 degrading, 2 bad, other hide.
     */
    protected void onNetworkQualityChanged(int quality) {
        Log2.logAtLevel(LOG_TAG, "network quality: " + quality, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    protected void onLayoutChanged(boolean show) {
        if (null != primaryTribeOptions) {
            primaryTribeOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onMessageStatusChanged(String convId) {
        super.onMessageStatusChanged(convId);
        runCountTask();
    }

    @Override
    protected void onGcmNotification(String gcmNotification) {
        super.onGcmNotification(gcmNotification);
        runCountTask();
    }

    @Override
    protected void onConnectionNotificationCleared() {
        super.onConnectionNotificationCleared();
        runCountTask();
    }

    private void runCountTask() {
        menuBadge = (BadgeView) findViewById(R.id.menu_badge);
        new NotificationCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
