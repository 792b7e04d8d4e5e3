package belneto.nettribes.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Picks the contacts that may see a post (custom visibility). The contacts chosen before come in
 * as "custom_contact_list" and start selected; Done hands the whole choice back under the same
 * key with RESULT_OK.
 */
public class ContactsSelectionPlaylistPost extends ContactsSelectionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!checkSession())
            return;
        setActionBarTitle("Select Contacts");
        nextButton.setText("Done");
        fixedContacts = new ArrayList<>();
        ArrayList<String> customContacts = getIntent().getExtras().getStringArrayList("custom_contact_list");
        if (customContacts != null) {
            fixedContacts.addAll(customContacts);
        }
        maxSelectable = Integer.MAX_VALUE;
    }

    @Override
    public void onResume() {
        // Keeps the picks across a pause, since the base onResume clears selectedContacts.
        fixedContacts.addAll(selectedContacts);
        super.onResume();
    }

    @Override
    protected void submitSelection() {
        ArrayList<String> chosen = new ArrayList<>(fixedContacts);
        for (String userId : selectedContacts) {
            if (!chosen.contains(userId)) {
                chosen.add(userId);
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("custom_contact_list", chosen);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
