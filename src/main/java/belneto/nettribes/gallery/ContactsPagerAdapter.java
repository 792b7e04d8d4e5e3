package belneto.nettribes.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import belneto.nettribes.contacts.contactsearch.ContactsTribeFragment;
import belneto.nettribes.contacts.contactsearch.NotificationsFragment;

/**
 * Adds position 2, which shows either the friends fragment or the notifications fragment. All
 * other positions fall through to SectionsPagerAdapter.
 */
public class ContactsPagerAdapter extends SectionsPagerAdapter {
    
	private ContactsTribeFragment contactsFragment;
    private NotificationsFragment notificationsFragment;
    /**
     * Read on every call to a and c. Both fragments stay cached, so toggling this only changes
     * which cached fragment position 2 returns.
     */
    private boolean showFriends = false;
    
    /**
	 * Creates the adapter with the given fragment manager
	 * 
	 * @param fm
	 *            FragmentManager instance
	 */
    public ContactsPagerAdapter(FragmentManager fm) {
    	
        super(fm);
    }

    /**
	 * This API selects whether the third tab shows friends or notifications
	 * 
	 * @param showFriends
	 *            true to show the friends tab
	 */
    public void setShowFriends(boolean showFriends) {
    	
    	this.showFriends = showFriends;
    }

    /**
	 * This API creates the tab views for search contacts or notification tab
	 * screens
	 * 
	 * @param position
	 *            View position
	 * @return Fragment instance for different views
	 */
    @Override
    public Fragment getItem(int position) {
    	
    	Fragment fragment = null;
        switch (position) {
        case 2:
        	if (showFriends) {
        		fragment = this.getContactsFragment();
        	} else {
        		fragment = this.getNotificationsFragment();
        	}
        	break;
        default:
        	fragment = super.getItem(position);
        	break;
        }
        return fragment;
    }

    /**
	 * This API to indicate the number of tabs need to create tabs
	 * 
	 * @return the number of tabs
	 */
    @Override
    public int getCount() {
        return 3;
    }

    /**
	 * This API returns the name of the tabs
	 * 
	 * @param position
	 *            View position
	 * @return name of the tab
	 */
    @Override
    public CharSequence getPageTitle(int position) {
    	
        CharSequence text = "";
        if (position == 2) {
        	if (showFriends) {
        		text = "FRIENDS";
        	} else {
        		text = "ADD FRIENDS";
        	}
        } else {
            // Other positions use the parent's titles, such as "IMAGES" and "STORIES".
            text = super.getPageTitle(position);
        }
        return text;
    }

    /**
	 * This API returns the contact fragment instance
	 * 
	 * @return contacts fragment instance
	 */
    public ContactsTribeFragment getContactsFragment() {
        // Created on first request and reused after that.
        if (contactsFragment == null) {
            contactsFragment = new ContactsTribeFragment();
        }
        return contactsFragment;
    }

    /**
	 * This API fetches the notification fragment instance
	 * 
	 * @return notification fragment instance
	 */
    public NotificationsFragment getNotificationsFragment() {
        // Created on first request and reused after that.
        if (notificationsFragment == null) {
        	notificationsFragment = new NotificationsFragment();
        }
        return notificationsFragment;
    }
}
