package belneto.nettribes.contacts;

import android.os.Bundle;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.tribe.Tribe;

/**
 * Adds participants to the ongoing tribe (SHOW_CONTACTS): the tribe's participants are shown as
 * fixed picks, each newly picked contact goes into the tribe's participant list, and Done fires
 * the screen's next event (USERS_ADDED), on which the tribe invites them. A tribe being set up
 * picks its participants here too (CONTENT_SELECTED; next event TRIBE_INV_DESC).
 */
public class ContactsTribe extends ContactsSelectionActivity {

    Tribe tribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!checkSession())
            return;
        nextButton.setText("Done");
        maxSelectable = 3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because the current tribe may have changed while paused.
        refreshTribe();
    }

    final void refreshTribe(){
        tribe = app.getCurrentTribe();
        if(tribe == null) throw new NullPointerException("Tribe is Null in ContactsTribe Activity");
        fixedContacts = tribe.getTribeParticipants();
    }

    @Override
    protected void submitSelection(){
        if(selectedContacts.size() == 0){
            app.showUiText("Please Select at least one contact", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
            return;
        }
        super.submitSelection();
    }

    @Override
    protected void searchContacts(String input){
        super.searchContacts(input);
        tribe.removeFromParticipantList(input);
    }

    @Override
    protected void onContactSelected(String userId){
        super.onContactSelected(userId);
        tribe.addToParticipantList(userId);
    }

    @Override
    protected boolean clearSelectionIfAny() {
        for (String userId : selectedContacts) {
            tribe.removeFromParticipantList(userId);
        }
        return super.clearSelectionIfAny();
    }
}
