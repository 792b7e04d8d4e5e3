/*
 * A dialog click listener tied to UserProfileActivity whose onClick does nothing, whichever button
 * is pressed.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.DialogInterface;

class UserProfileActivityClosure8 implements DialogInterface.OnClickListener
{
	final UserProfileActivity activity;

	
	UserProfileActivityClosure8(UserProfileActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
