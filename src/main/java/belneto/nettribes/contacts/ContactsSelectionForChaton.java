/*
 * Chooses up to 25 contacts to message. Submitting with exactly one contact opens a direct
 * conversation and finishes the screen, submitting with more fires ENTER_GROUP_DETAILS with every
 * id, and submitting with none shows a toast. On resume, the current picks move into fixedContacts
 * before the base class empties selectedContacts, so they persist as fixed entries.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionForChaton extends ContactsSelectionActivity {

    private void sendDirectMessage(){
        // Only reached when the total is exactly one; that one may be in
        // selectedContacts or in fixedContacts.
        String userId = selectedContacts.isEmpty() ? fixedContacts.get(0) : selectedContacts.get(0);
        // A direct message has home-on-back off and no activity flags.
        Boolean optionsEnabled = false;
        ArrayList<Integer> offeredActivityFlags = new ArrayList<>();
        ConversationInputParams convInputInstance = new ConversationInputParams(userId);
        convInputInstance.setLaunchHomeOnBack(optionsEnabled);
        convInputInstance.setActivityFlags(offeredActivityFlags);
        TypedEvent event;
        try {
            event = new TypedEvent<>(UiEvent.SHOW_MSG, ConversationInputParams.class);
            app.getSessionManager().fireTriggerWithArg(event, convInputInstance);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The screen finishes even if firing the event threw.
        finish();
    }

    private void openGroupDetails(){
        int numOfParticipants = fixedContacts.size() + selectedContacts.size();
        MessageParticipants messageParticipants = new MessageParticipants();

        // Selected ids come first in the list, then the fixed ones.
        ArrayList<String> list = new ArrayList<>(selectedContacts);
        list.addAll(fixedContacts);
        messageParticipants.setParticipants(list);
        if (numOfParticipants != 0) {
            try{
                TypedEvent event = new TypedEvent<>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class);
                app.getSessionManager().fireTriggerWithArg(event, messageParticipants);
            }
            catch (Exception e)
            {e.printStackTrace();}
        }
        else{
            app.showUiText("Please select friends for a group", MessageType2.TOAST, 2000, true, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!checkSession())
            return;
        nextButton.setText("Done");
        fixedContacts = new ArrayList<>();
        maxSelectable = 25;
    }

    @Override
    public void onResume() {
        // This must run before super.onResume, which empties selectedContacts.
        fixedContacts.addAll(selectedContacts);
        super.onResume();
    }

    @Override
    protected boolean clearSelectionIfAny() {
        // Both lists are cleared because earlier picks now live in fixedContacts.
        if(fixedContacts.isEmpty() && selectedContacts.isEmpty()) return true; //Nothing to clear
        fixedContacts.clear();
        selectedContacts.clear();
        refreshList();
        return false;
    }


    @Override
    protected void submitSelection(){
        int numOfParticipants = fixedContacts.size() + selectedContacts.size();
        // e.g. 1 fixed and 0 selected still counts as a direct message.
        if (1 == numOfParticipants)
            sendDirectMessage();
        else
            openGroupDetails();
    }

}
