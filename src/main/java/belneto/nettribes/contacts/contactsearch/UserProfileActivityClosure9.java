/*
 * Moves focus to the activity's searchField when the keyboard's Next action fires and reports that
 * action as consumed. Any other action returns false, so the default handling runs.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UserProfileActivityClosure9 implements TextView.OnEditorActionListener
{

	final UserProfileActivity activity;
	
	
	
	UserProfileActivityClosure9(UserProfileActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT)
		{
			this.activity.searchField.requestFocus();
			handled = true;
		}
		// Return true if you have consumed the action, else false.
		return handled;
	}

}
