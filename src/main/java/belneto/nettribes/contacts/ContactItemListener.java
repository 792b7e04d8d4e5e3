/*
 * Declares the two calls that ContactsAdapter makes into its screen. Both receive a UserProfileStd
 * newly constructed from the row's profile.
 */
package belneto.nettribes.contacts;

import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;

/**
 * Callbacks from a ContactsAdapter row to its screen: each bound row is handed over so the screen
 * can set the row's selection state, and a tap on the row's check box selects the contact.
 */
public interface ContactItemListener {

	/**
	 * position indexes the adapter's list, and convertView is the row view being bound, whether
	 * reused or newly inflated.
	 */
	void onBindContactRow(int position, View convertView, UserProfileStd profile);

	void onContactClicked(UserProfileStd profile);
}
