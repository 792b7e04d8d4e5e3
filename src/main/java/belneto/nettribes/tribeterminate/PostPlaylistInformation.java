/*
 * Adapts the inherited tribe-posting screen for sharing a playlist. It hides the participants
 * option, sets its own header, leaves the details hook empty and opens a playlist-specific contact
 * picker.
 */
package belneto.nettribes.tribeterminate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belneto.nettribes.contacts.ContactsSelectionPlaylistPost;

import java.util.ArrayList;

public class PostPlaylistInformation extends PostTribeInformation {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    participantsRadio.setVisibility(View.GONE);
    // Set own header text.
    headerText.setText("Just Share");
    return view;
  }

  @Override
  protected void populateFromDetails() {
  }

  @Override
  protected void openContactsSelection() {
    // The inherited addConfigFlags fills the flags. The picker receives them together with the
    // current custom contacts, and its result comes back under request code 100.
    ArrayList<Integer> configFlags = new ArrayList<Integer>();
    addConfigFlags(configFlags);

    Bundle extras = new Bundle();
    extras.putIntegerArrayList("configFlags", configFlags);
    extras.putStringArrayList("custom_contact_list", customContacts);

    Intent i = new Intent(getActivity(), ContactsSelectionPlaylistPost.class);
    i.putExtras(extras);
    startActivityForResult(i, 100);
  }
}
