/*
 * Runs the tribe visibility choice for TribeCoverImageActivity. chooseVisibility shows
 * TribeVisibilityDialog right away, or for CUSTOM tribes loads the saved contact list first with
 * LoadCustomVisibilityTask. The dialog gets this controller as its TribeDetailCallback. Through
 * that callback, onCustomSelected opens a contacts picker, loading participants first with
 * LoadTribeParticipantsTask when none are known. onVisibilityChanged starts
 * UpdateTribeVisibilityTask. The picker's result comes back through onActivityResult into
 * customContacts. customContacts and participantIds are shared with the two loading tasks, which
 * write them from background threads.
 */
package belneto.tribeway;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.contacts.ContactsSelectionPlaylistPost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tribedetail.TribeDetailCallback;
import belneto.nettribes.tribedetail.TribeVisibilityDialog;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

class VisibilityController implements TribeDetailCallback{

    final TribeCoverImageActivity activity;
    TribeInfoStd tribeInfo = null;
    ArrayList<String> customContacts=null;
    FragmentActivity fragmentActivity= null;
    ArrayList<String> participantIds=null;
    NApplication application=null;

    /**
     * Lets other classes in this package, such as LoadTribeParticipantsTask, start the private
     * contacts launch.
     */
    static void access$2300(VisibilityController controller, Bundle intentExtras, Class cls) {
        controller.startContactsActivity(intentExtras, cls);
    }

    public VisibilityController(TribeCoverImageActivity tribeCoverImageActivity,TribeInfoStd tribe,NApplication application,FragmentActivity fragmentActivity) {
        this.activity = tribeCoverImageActivity;
        this.tribeInfo=tribe;
        this.application= application;
        this.fragmentActivity = fragmentActivity;
        // Both lists start non-null, so the later null checks matter only after readCustomContacts
        // stores a null.
        this.customContacts = new ArrayList<>();
        this.participantIds = new ArrayList<>();
    }

    /**
     * Appends rather than replaces and does no de-duplication, so each call adds the ids again.
     * Example: participants [a, self, b] add a and b. A second call with the same input leaves [a,
     * b, a, b].
     */
    public void collectParticipantIds(List<UserProfileStd> participants) {
        for (int i = 0; i < participants.size(); i++) {
            if (!participants.get(i).getUserId().equals(application.getSelfId()))
                participantIds.add(participants.get(i).getUserId());
        }
    }
    public void chooseVisibility() {
        // Only CUSTOM needs the server round trip, because the dialog must show the saved contact
        // list. Other modes open the dialog at once.
        if (tribeInfo.getVisibility() == TribeVisibility.CUSTOM) {
            new LoadCustomVisibilityTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showVisibilityDialog();
        }
    }
    public void onActivityResult(int resultCode, Intent data) {
        Log2.logDebug("UpdateTribeVisibilityTask", "Eneter on activity result");
        // Any result other than RESULT_OK leaves customContacts as it was.
        if (resultCode == Activity.RESULT_OK)
            readCustomContacts(data);
        else {
            Log2.logDebug("UpdateTribeVisibilityTask", "Error in selecting contacts");
        }
    }

    void showVisibilityDialog()
    {
        boolean isPlaylistPost = false;
        if(TribeType.PLAYLIST_POST.equals(tribeInfo.getTribeType()))
        {
            isPlaylistPost=true;
        }
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        // Passes the current visibility and the playlist-post flag into the dialog, with this
        // controller as its callback.
        TribeVisibilityDialog choiceFragment= new TribeVisibilityDialog("Visibility",application,tribeInfo.getVisibility(),this,isPlaylistPost);
        choiceFragment.show(manager, "fragment_");
    }
    private void selectContacts()
    {
        // contact selection configuration flags
        ArrayList<Integer> configFlags = new ArrayList<Integer>();
        // These values are passed to the picker unchanged under the configFlags key.
        configFlags.add(1);
        configFlags.add(2);
        configFlags.add(1005);
        configFlags.add(1004);
        configFlags.add(2006);
        configFlags.add(2003);
        configFlags.add(2011);
        configFlags.add(2008);
        Bundle intentExtras = new Bundle();
        intentExtras.putIntegerArrayList("configFlags", configFlags);
        intentExtras.putStringArrayList("custom_contact_list", customContacts);
        // Playlist-post tribes skip participant loading and use their own picker, which gets no
        // participants_contact_list.
        if(tribeInfo.getTribeType()== TribeType.PLAYLIST_POST)
        {
            startContactsActivity(intentExtras, ContactsSelectionPlaylistPost.class);
        }
        else
        {
            // An empty list also triggers a fetch. Example: if the current user is the only
            // participant, collectParticipantIds adds nothing, so every custom selection fetches
            // the tribe again.
            if (participantIds == null || participantIds.size() == 0) {
                new LoadTribeParticipantsTask(this, intentExtras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                intentExtras.putStringArrayList("participants_contact_list", participantIds);
                startContactsActivity(intentExtras, ContactsSelectionEndTribe.class);
            }
        }
    }
    private void startContactsActivity(Bundle intentExtras,Class<?> cls)
    {
        Intent intent = new Intent(fragmentActivity, cls);
        intent.putExtras(intentExtras);
        // The picker's result returns to fragmentActivity under request code 100. This class's
        // onActivityResult takes only the result code and data.
        fragmentActivity.startActivityForResult(intent, 100);
    }

    private void readCustomContacts(Intent data)
    {
        Log2.logDebug("UpdateTribeVisibilityTask", "Enter : handleCustomContactsSelected");
        try
        {
            // If the key is absent, getStringArrayList returns null and customContacts becomes
            // null. Any exception, such as null extras, leaves the previous list in place.
            customContacts = data.getExtras().getStringArrayList("custom_contact_list");
        }
        catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onVisibilityChanged(TribeVisibility visibility)
    {
        // Any value not matched below, including null, falls back to PARTICIPANTS.
        TribeVisibility selectedMode =  TribeVisibility.PARTICIPANTS;
        Log2.logError("UpdateTribeVisibilityTask","on options selected: "+visibility);
        TribeVisibility currentMode = tribeInfo.getVisibility();
        if( TribeVisibility.PUBLIC.equals(visibility))
        {
            selectedMode = TribeVisibility.PUBLIC;
        }
        else if(TribeVisibility.CONNECTIONS.equals(visibility))
        {
            selectedMode = TribeVisibility.CONNECTIONS;
        }
        else if(TribeVisibility.PARTICIPANTS.equals(visibility))
        {
            selectedMode = TribeVisibility.PARTICIPANTS;
        }
        else if( TribeVisibility.CUSTOM.equals(visibility))
        {
            selectedMode = TribeVisibility.CUSTOM;
        }
        // CUSTOM is re-sent even when it is already the current mode, since the contact list may
        // have changed. It is blocked only when no contacts are chosen.
        if(TribeVisibility.CUSTOM.equals(selectedMode))
        {
            if(customContacts==null || customContacts.isEmpty())
            {
                Log2.logDebug("UpdateTribeVisibilityTask","Some error in playlist post visibility");
                application.showUiText("Please select atleast one contact to share the story"
                        , MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
                return;
            }
        }
        else
        {
            // Example: current PUBLIC and chosen PUBLIC returns with no request. Current PUBLIC
            // and chosen CONNECTIONS goes on to the update task.
            if(selectedMode==currentMode)
            {
                Log2.logInfo("UpdateTribeVisibilityTask", " Visibility was not changed , returning ");
                return;
            }
        }
        // Do the update visibility work
        new UpdateTribeVisibilityTask(this, tribeInfo.getTribeId(),selectedMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onCustomSelected()
    {
        selectContacts();
    }
    /**
     * Reports true when no custom contacts are chosen yet, and also swaps a null list for an empty
     * one.
     */
    @Override
    public boolean hasNoCustomContacts()
    {
        boolean hasNoCustomContacts;
        if(customContacts != null && !customContacts.isEmpty()) {
            hasNoCustomContacts = false;
        }
        else {
            customContacts = new ArrayList<>();
            hasNoCustomContacts = true;
        }
        return hasNoCustomContacts;
    }
}
