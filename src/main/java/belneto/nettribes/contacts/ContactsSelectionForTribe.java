/*
 * Chooses up to three members for a conversation, identified by the convID extra, and starts a
 * tribe from them through InitiateTribeFromChaton. The search box is hidden, and loadContacts
 * ignores its arguments and runs a MembersLoadTask on the thread pool. As in the chat picker,
 * picks move into fixedContacts on resume, and back clears both lists.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import jalvivan.chat.api.model.Conversation;

import jalvivan.nettribes.cache.ConnectionsLoader;

import belneto.nettribes.chaton.InitiateTribeFromChaton;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionForTribe extends ContactsSelectionActivity{
    String convId;
    Conversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so convId is already set during the base setup; getExtras()
        // must be non-null.
        convId = getIntent().getExtras().getString("convID");
        super.onCreate(savedInstanceState);
        if(!checkSession())
            return;
        setActionBarTitle("Group Members");
        nextButton.setText("Done");
        fixedContacts = new ArrayList<>();
        maxSelectable = 3;
        searchInput.setVisibility(View.GONE); // Disable the search box
        searchTextLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // This must run before super.onResume, which empties selectedContacts.
        fixedContacts.addAll(selectedContacts);
        super.onResume();
    }

    @Override
    protected boolean clearSelectionIfAny() {
        if(fixedContacts.isEmpty() && selectedContacts.isEmpty()) return true; //Nothing to clear
        fixedContacts.clear();
        selectedContacts.clear();
        refreshList();
        return false;
    }


    @Override
    protected void submitSelection() {
        updateTribeMembers();
    }

    private void updateTribeMembers() {
        List<String> members = new ArrayList<>();
        // With nothing selected or fixed, submitting does nothing.
        if (!selectedContacts.isEmpty() || !fixedContacts.isEmpty()) {
            for (String userId : selectedContacts) {
                members.add(userId);
            }
            for (String userId : fixedContacts) {
                members.add(userId);
            }
        }
        else return;

        InitiateTribeFromChaton initiateTribe = new InitiateTribeFromChaton(app, convId, members, this, conversation);
        initiateTribe.startChatSync();
    }


    @Override
    public void loadContacts(boolean fromSearch, String input, ConnectionsLoader connectionsLoader) {
        MembersLoadTask contactsLoader = new MembersLoadTask(this);
        // The thread pool executor lets this load run in parallel with other AsyncTasks instead of
        // queuing on the serial executor.
        contactsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
