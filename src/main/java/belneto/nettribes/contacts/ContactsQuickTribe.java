/*
 * Picks up to three contacts for the application's current tribe and then starts that tribe. Every
 * pick and every removal is mirrored into the tribe's participant list, and fixedContacts is
 * reloaded from the tribe's participants on each resume. Submitting sets permissions built from 0,
 * takes the gallery's selected items and runs a TribeStartTask. On success the task's callback
 * stores a TribeInfo2 under the returned id, fires START_TRIBE and logs an analytics event. On
 * failure it shows an error, and for a selfie tribe it also resets the selection. A timed
 * analytics event spans onStart to onStop.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeStartTask;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;

public class ContactsQuickTribe extends ContactsSelectionActivity {

    /**
     * Set from the application's current tribe in refreshTribe; every later method dereferences it
     * without a null check.
     */
    Tribe tribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(!checkSession())
            return;
        nextButton.setText("Tribe Now");
        // Fixed plus selected may not exceed 3, e.g. 2 participants and 1 pick makes a fourth tap
        // refused.
        maxSelectable = 3;

        // Without feature 2003 the options panel is hidden, and the base class submits right after
        // a single pick.
        if(!enabledFeatures.contains(2003)){
            findViewById(R.id.options_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // true makes this a timed event, which endTimedEvent closes in onStop.
        FlurryAgent.logEvent("TwContactSelectActivity", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has emptied selectedContacts, and reloads fixedContacts
        // from the tribe.
        refreshTribe();
    }

    @Override
    public void onStop(){
        super.onStop();
        HashMap<String, String> params = new HashMap<>();
        // inTribe reports only whether feature 2025 is enabled.
        if(enabledFeatures.contains(2025)){
            params.put("inTribe", String.valueOf(true));
        }
        else{
            params.put("inTribe", String.valueOf(false));
        }
        params.put("tribeType", String.valueOf(tribe.tribeType()));
        params.put("triedSelectingGreaterThanMax", String.valueOf(limitExceeded));
        // When the application has a current tribe, its type overwrites the tribeType value put
        // above.
        if(app.getCurrentTribe() != null){
            params.put("tribeType", app.getCurrentTribe().tribeType().toString());
        }
        FlurryAgent.endTimedEvent("TwContactSelectActivity", params);
        FlurryUtils.logEventDebug("TwContactSelectActivity", params);
    }

    final void refreshTribe(){
        tribe = app.getCurrentTribe();
        // Throws instead of continuing, because every other method uses tribe without checking it.
        if(tribe == null) throw new NullPointerException("Tribe is Null in ContactsTribe Activity");
        fixedContacts = tribe.getTribeParticipants();
    }

    @Override
    protected void submitSelection(){
        // At least one contact, fixed or newly picked, is required before starting.
        if(fixedContacts.size() == 0 && selectedContacts.size() == 0){
            app.showUiText("Please Select at least one contact", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
            return;
        }
        // The same permissions object is set on the tribe and passed to the task, and the cast
        // requires the tribe to be a TribeHost.
        TribePermissions permissions = new TribePermissions(0);
        ((TribeHost)tribe).setPermissions(permissions);
        List<GalleryImage> imageGalleryList = app.getSessionManager().getContentSourceView().getSelectedItems();
        PlaylistTaskCallback callback = new PlaylistTaskCallback() {
            @Override
            public void onSuccess(String id) {

                // The id from the callback becomes the tribe id; the description and title are
                // fixed text.
                TribeInfo2 tribeInfo = new TribeInfo2();
                tribeInfo.setTribeId(id);
                tribeInfo.setDesc("Tribe Desc");
                tribeInfo.setTitle("Tribe Title");
                tribeInfo.setPerm(tribe.getPermission().getFlags());
                tribe.setmTribeInfo(tribeInfo);

                app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
                HashMap<String, String> params = new HashMap<>();
                // The count is taken from the current tribe's participants, which include the
                // fixed contacts as well as the picks.
                params.put("numberSelected", String.valueOf(app.getCurrentTribe().getTribeParticipants().size()));
                // Any kind other than PICTURE or LIVE is reported as SELFIE.
                if (TribeKind.PICTURE == tribe.tribeType()) {
                    params.put("tribeType", TribeKind.PICTURE.toString());
                    // For a picture tribe, the cast to PictureTribeHost is used to report whether
                    // any image paths are selected.
                    String[] selectionArray = ((PictureTribeHost) tribe).getPictureMgr().getAllSelectedImagePaths();
                    if (selectionArray.length == 0) {
                        params.put("selectionExists", String.valueOf(false));
                    } else {
                        params.put("selectionExists", String.valueOf(true));
                    }
                } else if (TribeKind.LIVE == tribe.tribeType()) {
                    params.put("tribeType", TribeKind.LIVE.toString());
                } else {
                    params.put("tribeType", TribeKind.SELFIE.toString());
                }

                params.put("from", "Gallery");

                FlurryAgent.logEvent("TwTribeInvite", params);
                FlurryUtils.logEventDebug("TwTribeInvite", params);
            }

            @Override
            public void onFailure() {
                app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
                // Only a selfie tribe drops its added participants, reloads the tribe and redraws
                // the list after a failure.
                if (TribeKind.SELFIE == tribe.tribeType()) {
                    clearSelectionIfAny();
                    refreshTribe();
                    refreshList();
                }
                Log2.logAtLevel("C57LOGModule07UI_ContactsQuickTribe", "Start Tribe failed ", LogLevel.APP_LOG_LEVEL_ERROR);
            }
        };

        TribeStartTask task= new TribeStartTask(permissions,
                this,
                app,
                tribe,
                imageGalleryList,
                C57Boolean.TRUE,
                callback);
        task.start();
    }

    @Override
    protected void searchContacts(String input){
        super.searchContacts(input);
        // The base class calls this with a user id when a pick is undone or a fixed contact is
        // removed, so that id also leaves the tribe.
        tribe.removeFromParticipantList(input);
    }


    @Override
    protected void onContactSelected(String userId){
        super.onContactSelected(userId);
        // Each new pick is also added to the tribe's participant list.
        tribe.addToParticipantList(userId);
    }

    @Override
    protected boolean clearSelectionIfAny() {
        // Participants must be removed before the base call, because the base call empties
        // selectedContacts.
        for (String userId : selectedContacts) {
            tribe.removeFromParticipantList(userId);
        }
        boolean ret = super.clearSelectionIfAny();
        // The gallery is reset only when nothing was selected, that is when back leaves the screen.
        if(ret) app.getSessionManager().getContentSourceView().clearAll();
        return ret;
    }

}
