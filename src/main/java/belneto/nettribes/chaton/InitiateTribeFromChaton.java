/*
 * Starts a tribe from a chat conversation in two steps. startChatSync runs a loader for the
 * conversation's images on the thread pool, choosing the group loader for group conversations. The
 * loader reports back through onImagesFetched, which fires SETUP_LIVE_TRIBE and calls startTribe.
 * startTribe adds the chat participants to the current tribe, sets its permissions and runs
 * TribeStartTask. On success the task stores the tribe info, fires START_TRIBE and logs an invite
 * event; on failure it shows a status bar error.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.chaton.groupchaton.GroupConversationLoader;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeStartTask;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.constants.MessageType2;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitiateTribeFromChaton implements FetchConversationImagesCallback {
    private String conversationId;
    private Context context;
    NApplication app;
    private Conversation conversation;
    private List<String> participants;
    String tag = "InitiateTribeFromChaton";
    Tribe tribe;
    private MutableSelection<GalleryImage> selection;

    public InitiateTribeFromChaton(NApplication app, String conversationId,
                                   List<String> participants, Context context, Conversation conversation) {
        super();
        this.app = app;
        this.conversationId = conversationId;
        this.participants = participants;
        this.context = context;
        this.conversation = conversation;
        selection = app.getSessionManager().getContentSourceView();
    }

    @Override
    public void onImagesFetched(List<ChatMediaInfo> images, ResultCode rc) {
        app.getSessionManager().fireTrigger(UiEvent.SETUP_LIVE_TRIBE);
        startTribe();
    }

    public void startChatSync() {
        final ChatEntityOps ops = this.app.getChatService()
                .getChatMgrEntyOps();
        // Group conversations need GroupConversationLoader; both loaders get the same arguments
        // and report back to this object.
        if (conversation.getConvType() == ConversationType.GROUP) {
            new GroupConversationLoader(conversationId, null, true,
                    100, this, ops)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FetchConversationImagesTask(conversationId, null, true,
                    100, this, ops)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void startTribe() {
        tribe = app.getCurrentTribe();
        // When there is no current tribe, nothing starts and no error is shown.
        if (tribe != null) {
            // Every chat participant id is added to the current tribe before the start task runs.
            for (int i = 0; i < participants.size(); i++) {
                tribe.addToParticipantList(participants.get(i));
            }
            // Permissions are built from flag value 0, and the cast requires the current tribe to
            // be a TribeHost.
            TribePermissions tribePermissions = new TribePermissions(0);
            ((TribeHost) tribe).setPermissions(tribePermissions);
            // The selected images are read here only to log their count.
            List<GalleryImage> imageList = app.getSessionManager().getContentSourceView().getSelectedItems();
            Log2.logInfo(tag, "imageList " + imageList.size());
            // start() launches the task, and its result arrives through the anonymous callback
            // below.
            new TribeStartTask(tribePermissions, context, app,
                    tribe, null, C57Boolean.TRUE,
                    new PlaylistTaskCallback() {
                        @Override
                        public void onFailure() {
                            // Only the user-facing message and the error log signal a failure; the
                            // tribe keeps the participants and permissions set above.
                            app.showUiText("Please check your internet connection",
                                    MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
                            Log2.logError(tag, "Start Tribe failed");
                        }

                        @Override
                        public void onSuccess(String tribeId) {
                            // The tribe info gets the new id, a fixed title and description, and
                            // the permission flags set before the start.
                            TribeInfo2 tribeInfo = new TribeInfo2();
                            tribeInfo.setTribeId(tribeId);
                            tribeInfo.setDesc("Tribe Desc");
                            tribeInfo.setTitle("Tribe Title");
                            tribeInfo.setPerm(tribe.getPermission().getFlags());
                            tribe.setmTribeInfo(tribeInfo);
                            // START_TRIBE fires only after the info is stored on the tribe.
                            app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
                            HashMap<String,String> params = new HashMap<String,String>();
                            // numberSelected is the current tribe's participant count at the
                            // moment of success.
                            params.put("numberSelected", String.valueOf(app.getCurrentTribe().getTribeParticipants().size()));
                            // selectionExists is reported only for picture tribes, and then always
                            // as false.
                            if (TribeKind.PICTURE == tribe.tribeType()) {
                                params.put("selectionExists", String.valueOf(false));
                            }
                            params.put("from", tag);
                            // The same parameters go to the analytics agent and to the debug
                            // logger.
                            FlurryAgent.logEvent("TwTribeInvite", params);
                            FlurryUtils.logEventDebug("TwTribeInvite", params);
                        }
                    }).start();
        }
    }
}
