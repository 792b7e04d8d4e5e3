/*
 * After sign-in, makes sure the chat manager exists, starts SIP registration if needed, and then
 * decides where the UI goes. It weighs three inputs: the gallery selection and chat messages,
 * which show whether anything is queued to share, the interrupted or pending re-tribes from the
 * tribe API, and the camera-click details in shared preferences. With nothing queued, it resumes a
 * pending picture or playlist tribe, drops other pending tribes and goes home, or replays a saved
 * camera share. With something queued, it broadcasts a share request when no tribe is current, or
 * discards the share with a toast when one is.
 */
package belneto.nettribes.uicontroller;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.Toast;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.messages.groupchat.FetchState;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.CameraClickedInfo;
import belneto.nettribes.registration.SIPRegistrationService;
import belneto.nettribes.i.MutableSelection;

import java.util.List;

import com.github.oxo42.stateless4j.delegates.Action;

/**
 * Handles a successful sign-in outside of a tribe.
 */
class IClosure45 implements Action
{
	final OutsideTribeHandler outer;

	IClosure45(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt() {
		Log2.logDebug("SMActionsOutsideTribe", "signInSuccess::messageDBCreater: ");

		Log2.logDebug("SMActionsOutsideTribe", "creating chat module in signInSuccess");
		new ChatController(outer.app).ensureChatManager();

		// Start SIP registration unless it is already running
		if (!outer.app.isRegistered()) {
			Intent intent = new Intent(outer.app, SIPRegistrationService.class);
			outer.app.startService(intent);

			// Mark the room list fetch as registering
			new Thread(new Runnable() {
				@Override
				public void run() {
			        final PageCache instance = PageCache.getInstance();
			        final ContentValues values = new ContentValues();
			        // The status is stored by ordinal, so reordering the FetchState constants
			        // would change the meaning of stored values.
			        values.put("roomListFetchStatus", 
			                FetchState.REGISTERING.ordinal());
			        instance.insertRoomListFetchStatus(values);
				}
			}).start();
		}

		// Check if we need to handle a failed tribe
        MutableSelection<GalleryImage> pendingItems = outer.uiController.getContentSourceView();
        // Together with the gallery selection above, the message list decides whether something is
        // waiting to be shared.
        final MessageRepository messageList = outer.app.getChatService().getChatMgrMessageSelector();
        // The same API instance is used for the lookup below and for every deleteReTribe call
        // later in this method.
        final TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
        List<ReTribeInfo> retribeInfoList = null;
        // If the lookup throws a runtime exception the list stays null, and every branch below
        // treats null the same as an empty list.
        try {
            retribeInfoList = api.getInterruptedOrPendingReTribes();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        final CameraClickedInfo imageToBeShared = SharedPrefManager.getCameraClickDetails(outer.app);
        Log2.logDebug("SMActionsOutsideTribe", "signInSuccess::doIt cameraClickedInfo: "+imageToBeShared);
        if(imageToBeShared.isIntentThrown())
            Log2.logDebug("SMActionsOutsideTribe","onCreate fileUri: "+imageToBeShared.getFileUri());

        // Both lists empty means nothing is queued. This branch is taken even when a tribe is
        // current, for example with zero selected images and zero messages.
        if(pendingItems.getSelectedItems().size() == 0 && messageList.getMessages().size() == 0){
            // Check DataBase
            if(null != retribeInfoList && !retribeInfoList.isEmpty()){
                // Only the first entry is acted on; any further entries are logged here and left
                // untouched by this method.
                if(1 < retribeInfoList.size()) {
                    Log2.logError("SMActionsOutsideTribe", 
                                    "Error >> More Than 1 failed tribe found");
                }

                final ReTribeInfo reTribeInfo = retribeInfoList.get(0);
                // Picture and playlist-post tribes are not deleted here. The info is passed on
                // with CLOSE_PENDING_PIC_TRIBE, and an exception from firing it is only printed.
                if(TribeType.PICTURE == reTribeInfo.getTribeType() ||
                        TribeType.PLAYLIST_POST == reTribeInfo.getTribeType()){

                    Log2.logInfo("SMActionsOutsideTribe", 
                                    "Failed Tribe Type - "+ reTribeInfo.getTribeType());
                    try {
                        final TypedEvent<ReTribeInfo> event = new TypedEvent<ReTribeInfo>(
                            UiEvent.CLOSE_PENDING_PIC_TRIBE,
                            ReTribeInfo.class);
                        outer.uiController.fireTriggerWithArg(event, reTribeInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(TribeType.LIVE == reTribeInfo.getTribeType()) {

                    // The live, selfie and other-type branches all do the same thing: the pending
                    // entry is deleted and then LAUNCH_HOME fires.
                    api.deleteReTribe(reTribeInfo.getTribeId());
                    outer.uiController.fireTrigger(UiEvent.LAUNCH_HOME);
                } else if(TribeType.SELFIE == reTribeInfo.getTribeType()) {

                    api.deleteReTribe(reTribeInfo.getTribeId());
                    outer.uiController.fireTrigger(UiEvent.LAUNCH_HOME);
                } else {
                    Log2.logError("SMActionsOutsideTribe",
                                    "Failed Tribe Type was neither picture nor live");
                    api.deleteReTribe(reTribeInfo.getTribeId());
                    outer.uiController.fireTrigger(UiEvent.LAUNCH_HOME);
                }
            } else if(imageToBeShared.isIntentThrown() && null != imageToBeShared.getFileUri() ) {
                // This is reached only when no pending tribe was found, the camera intent flag is
                // set and a file URI was saved.
                Intent intent = new Intent("belneto.nettribes.PROCESS_CAMERA_CRASH_CHATON_SHARE");
                outer.app.sendBroadcast(intent);
            } else {
                // No pending tribe and no camera share to replay, so the UI goes straight home.
                outer.uiController.fireTrigger(UiEvent.LAUNCH_HOME);
            }
        }
        else if(null == outer.app.getCurrentTribe()) {
            //broadcast ACTION_PROCESS_INTENT_TO_SHARE
            Intent intent = new Intent("belneto.nettribes.PROCESS_INTENT_TO_SHARE");
            outer.app.sendBroadcast(intent);

            // While a share proceeds, a pending re-tribe is not resumed; only its first entry is
            // deleted.
            if(null != retribeInfoList && !retribeInfoList.isEmpty()){
                if(1 < retribeInfoList.size()){
                    Log2.logError("SMActionsOutsideTribe", 
                        "Error >> More Than 1 failed tribe found");
                }
                // Delete failed tribe info from database
                api.deleteReTribe(retribeInfoList.get(0).getTribeId()); 
            }
        } else {
            // A current tribe blocks the share. The user sees a toast, the share is discarded, and
            // pending re-tribes are left as they are.
            Toast.makeText(outer.app, "Cannot Share while Tribe ongoing", Toast.LENGTH_LONG).show();
            //broadcast ACTION_DISCARD_INTENT_TO_SHARE
            Intent intent = new Intent("belneto.nettribes.DISCARD_INTENT_TO_SHARE");
            outer.app.sendBroadcast(intent);
        }
	}
}
