/*
 * Supplies the two pages of a contacts pager: the friends list at position 0 and the notifications
 * page at position 1. Each fragment is created on first request and cached in a field, so getItem
 * and the public getters hand out the same instance.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ContactsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public ContactsPagerAdapter(FragmentManager supportFragmentManager) {
		super(supportFragmentManager);
	}

	Fragment notificationsFragment;
	Fragment contactsFragment = null;

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		switch (i) {
		case 0:
			if (contactsFragment == null) {
				 contactsFragment = new ContactsFragment();
			}
			fragment = contactsFragment;
			break;
		case 1:
			if (notificationsFragment == null) {
				notificationsFragment = new NotificationsFragment();
				// The notifications page is told not to hide its footer; getNotificationsFragment
				// builds it the same way, so either path gives identical arguments.
				Bundle bundle = new Bundle();
				bundle.putBoolean("hideFooterLayout", false);
				notificationsFragment.setArguments(bundle);
			}
			fragment = notificationsFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0) {
			return "MY FRIENDS";
		} else if (position == 1) {
			return "ADD FRIENDS";
		} else {
			// Any other position gets a numbered title, for example position 2 gives Section 3.
			return "Section " + (position + 1);
		}
	}

	public Fragment getNotificationsFragment() {
		if (notificationsFragment == null) {
			notificationsFragment = new NotificationsFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("hideFooterLayout", false);
			notificationsFragment.setArguments(bundle);
		}
		return notificationsFragment;
	}

	public Fragment getContactsFragment() {
		if (contactsFragment == null) {
			contactsFragment = new ContactsFragment();
		}
		return contactsFragment;
	}

}
