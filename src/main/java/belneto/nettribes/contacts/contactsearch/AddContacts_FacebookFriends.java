/*
 * Builds a view in which the contact list and content text are hidden and only the invite entry is
 * shown; tapping it runs an InviteFriendsTask for the hosting activity.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

public class AddContacts_FacebookFriends extends Fragment{
	
	private LoadMoreListView contactList;
	private TextView contentText;
	private TextView inviteFriends;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		View root = inflater.inflate(
				R.layout.add_contacts_fbfriends,
				null);
	    contentText = (TextView) root.findViewById(R.id.content_text);
	    contentText.setVisibility(View.GONE);
		contactList = (LoadMoreListView)root.findViewById(R.id.contact_list);
		contactList.setVisibility(View.GONE);
		inviteFriends = (TextView)root.findViewById(R.id.invite_friends);
		inviteFriends.setVisibility(View.VISIBLE);
		inviteFriends.setOnClickListener(inviteClickListener);
		return root;
	}
	/**
	 * Taps on the invite entry start the Facebook invite on the hosting AddContacts.
	 */
	View.OnClickListener inviteClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The cast requires this fragment to be hosted by an AddContacts activity; any other
			// host throws a ClassCastException on the first tap.
			new InviteFriendsTask((AddContacts) getActivity()).execute();
		}
	};
	
	
}
