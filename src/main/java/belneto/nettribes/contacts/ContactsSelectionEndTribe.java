/*
 * Playlist-post contact picker that treats the participants of the ending tribe, passed as an
 * intent extra, as fixed and locked. They are merged into fixedContacts without duplicates, and
 * tapping one of them shows a message instead of unselecting it.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionEndTribe extends ContactsSelectionPlaylistPost {
    private List<String> tribeParticipants;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, and a missing participant list becomes empty.
        tribeParticipants = getIntent().getExtras().getStringArrayList("participants_contact_list");
        if (tribeParticipants == null) {
            Log2.logDebug("C57LOGModule07UI_ContactsSelectionEndTribe", "ERROR: PARTICIPANTS LIST IS NULL");
            tribeParticipants = new ArrayList<>();
        }
        // fixedContacts must already be set by super.onCreate; ids already present are skipped so
        // each appears only once.
        for(int i=0; i<tribeParticipants.size(); i++){
            if(!fixedContacts.contains(tribeParticipants.get(i))) {
                fixedContacts.add(tribeParticipants.get(i));
            }
        }
    }

    @Override
    protected void onContactClicked(UserProfileStd userProfile) {
        // The base feature 2008 removal path is never reached for these participants.
        if(tribeParticipants.contains(userProfile.getUserId())) {
            app.showUiText("Cannot unselect tribe participants", MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
        }
        else {
            super.onContactClicked(userProfile);
        }
    }
}
