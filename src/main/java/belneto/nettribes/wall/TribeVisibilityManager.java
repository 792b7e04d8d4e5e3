/*
 * Drives a change to one tribe's visibility. requestVisibilityChange may first load the custom
 * group, and then the visibility dialog calls back through TribeDetailCallback. Choosing custom
 * opens a contact picker whose result comes back through handleActivityResult into customContacts,
 * and onVisibilityChanged sends the change with UpdateVisibilityTask. The three task classes read
 * and write this manager's package-private fields directly, so tribe, customContacts and
 * participantIds are shared state.
 */
package belneto.nettribes.wall;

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

/**
 * Provides the functionality for updating tribe visibility
 * @see TribeDetailCallback
 *
 */
class TribeVisibilityManager implements TribeDetailCallback {

    final TribeTrails owner;
    NApplication app = null;
    FragmentActivity activity = null;
    TribeInfoStd tribe = null;
    /**
     * Ids of the other participants, excluding the current user, filled by addParticipants. Once
     * it is non-empty, later pickers reuse it without fetching again.
     */
    ArrayList<String> participantIds = null;
    /**
     * Contacts chosen for custom visibility. It is replaced by the loaded group or by the picker's
     * result, and it may become null after a picker result without the key.
     */
    ArrayList<String> customContacts = null;

    public TribeVisibilityManager(TribeTrails owner, TribeInfoStd tribeInfo, NApplication application, FragmentActivity activity) {
        this.owner = owner;
        this.tribe = tribeInfo;
        this.app = application;
        this.activity = activity;
        customContacts = new ArrayList<String>();
        participantIds = new ArrayList<String>();
    }

    /**
     * Skips the current user by comparing each id with getSelfId. For example, participants A,
     * self and B add A and B.
     */
    public void addParticipants(List<UserProfileStd> participants){
        for (int i = 0; i < participants.size(); i++) {
            if (!participants.get(i).getUserId().equals(app.getSelfId()))
                participantIds.add(participants.get(i).getUserId());
        }
    }

    /**
     * Starts a visibility change, loading the custom group first when the tribe has custom visibility
     */
    public void requestVisibilityChange() {
        // Custom visibility needs the existing contact list first, so in that case
        // LoadCustomGroupTask opens the dialog from its onPostExecute instead of this method.
        if (tribe.getVisibility() == TribeVisibility.CUSTOM) {
            LoadCustomGroupTask task = new LoadCustomGroupTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            showVisibilityDialog();
    }

    public void handleActivityResult(int resultCode, Intent data) {
        Log2.logDebug("UpdateTribeVisibilityTask", "Eneter on activity result");
        if (resultCode == Activity.RESULT_OK) {
            handleCustomContacts(data);
        } else
            Log2.logDebug("UpdateTribeVisibilityTask", "Error in selecting contacts");
    }

    /**
     * Shows the dialog so user can select the visibility.
     */
    final void showVisibilityDialog() {
        boolean isPlaylistPost = TribeType.PLAYLIST_POST.equals(tribe.getTribeType());
        FragmentManager fm = activity.getSupportFragmentManager();
        TribeVisibilityDialog dialog = new TribeVisibilityDialog("Visibility", app, tribe.getVisibility(), this, isPlaylistPost);
        dialog.show(fm, "fragment_");
    }

    private void openContactSelection() {
        // Picker configuration flags, passed through the Bundle under configFlags.
        ArrayList<Integer> configFlags = new ArrayList<Integer>();

        configFlags.add(Integer.valueOf(1));
        configFlags.add(Integer.valueOf(2));
        configFlags.add(Integer.valueOf(1005));
        configFlags.add(Integer.valueOf(1004));
        configFlags.add(Integer.valueOf(2006));
        configFlags.add(Integer.valueOf(2003));
        configFlags.add(Integer.valueOf(2011));
        configFlags.add(Integer.valueOf(2008));

        Bundle args = new Bundle();
        args.putIntegerArrayList("configFlags", configFlags);
        // Passes the current custom contacts under custom_contact_list, the same key
        // handleCustomContacts reads back.
        args.putStringArrayList("custom_contact_list", customContacts);

        // Playlist posts use their own picker and need no participant list.
        if (tribe.getTribeType() == TribeType.PLAYLIST_POST) {
            startContactActivity(args, ContactsSelectionPlaylistPost.class);
        } else {
            // With no participants loaded, LoadParticipantsTask fetches them and opens the picker
            // itself, so this method returns early.
            if (participantIds == null || participantIds.size() == 0) {
                // fetch participants
                LoadParticipantsTask task = new LoadParticipantsTask(this, args);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            args.putStringArrayList("participants_contact_list", participantIds);
            startContactActivity(args, ContactsSelectionEndTribe.class);
        }
    }

    /**
     * using activity pointer,fires the activity for the trails fragment, whose onActivityResult
     * hands the result on
     */
    void startContactActivity(Bundle args, Class<?> destination) {
        Intent intent = new Intent(activity, destination);
        intent.putExtras(args);
        // Request code 100. Results return through TribeTrails.onActivityResult to handleActivityResult.
        owner.startActivityForResult(intent, 100);
    }


    /**
     * Replaces customContacts with the picker's list. If the Intent has no extras, the exception
     * is printed and the old list stays. If the key is absent, the list becomes null, which later
     * checks treat as empty.
     */
    private void handleCustomContacts(Intent data) {
        Log2.logDebug("UpdateTribeVisibilityTask", "Enter : handleCustomContactsSelected");
        try {
            customContacts = data.getExtras().getStringArrayList("custom_contact_list");
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(TribeVisibility visibility) {
        Log2.logError("UpdateTribeVisibilityTask", "on options selected: " + visibility);
        // Defaults to PARTICIPANTS, so any unmatched value, including null, falls back to it.
        TribeVisibility updatedVisibility = TribeVisibility.PARTICIPANTS;
        TribeVisibility originalVisibility = tribe.getVisibility();
        if (TribeVisibility.PUBLIC.equals(visibility)) {
            updatedVisibility = TribeVisibility.PUBLIC;
        } else if (TribeVisibility.CONNECTIONS.equals(visibility)) {
            updatedVisibility = TribeVisibility.CONNECTIONS;
        } else if (TribeVisibility.PARTICIPANTS.equals(visibility)) {
            updatedVisibility = TribeVisibility.PARTICIPANTS;
        } else if (TribeVisibility.CUSTOM.equals(visibility)) {
            updatedVisibility = TribeVisibility.CUSTOM;
        }

        // CUSTOM is sent even when the visibility is unchanged, since the contact list alone may
        // differ, but only with at least one contact. Any other value is sent only when it differs
        // from the current visibility.
        if (TribeVisibility.CUSTOM.equals(updatedVisibility)) {
            if (customContacts == null || customContacts.isEmpty()) {
                Log2.logDebug("UpdateTribeVisibilityTask", "Some error in playlist post visibility");
                app.showUiText("Please select atleast one contact to share the story", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
                return;
            }
        } else if (updatedVisibility == originalVisibility) {
            Log2.logInfo("UpdateTribeVisibilityTask", " Visibility was not changed , returning ");
            return;
        }

        // Update visibility
        UpdateVisibilityTask task = new UpdateVisibilityTask(this, tribe.getTribeId(), updatedVisibility);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onCustomSelected() {
        // Choosing custom in the dialog opens the contact picker, whose result later fills
        // customContacts.
        openContactSelection();
    }

    /**
     * Returns true when there are no custom contacts, and in that case also replaces a null list
     * with an empty one.
     */
    @Override
    public boolean hasNoCustomContacts() {
        boolean flag = false;
        // Without selected contacts we start over with a new list.
        if (customContacts == null || customContacts.isEmpty()) {
            customContacts = new ArrayList<String>();
            flag = true;
        }
        return flag;
    }
}
