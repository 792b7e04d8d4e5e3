/*
 * Adds an optional third page to the base gallery pager: setHasContacts switches the count between
 * two and three, position 2 is served by one lazily made contacts fragment, and lower positions
 * fall through to the base adapter.
 */
package belneto.nettribes.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import belneto.nettribes.contacts.contactsearch.ContactsTribeFragment;

/**
 * Pages of the post screen: pictures, stories and, when the user has contacts, the contacts to
 * start a tribe with.
 */
public class StartInteractionPagerAdapter extends BaseGalleryPagerAdapter {

    private boolean hasContacts = false;
    private ContactsTribeFragment contactsFragment;

    public StartInteractionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setHasContacts(boolean hasContacts) {
        this.hasContacts = hasContacts;
        // Makes the pager read getCount again, so the contacts page appears or goes away.
        notifyDataSetChanged();
    }

    public ContactsTribeFragment getContactsFragment() {
        // Made on first request and then reused, so the pager and callers share one instance.
        if (contactsFragment == null) {
            contactsFragment = new ContactsTribeFragment();
        }
        return contactsFragment;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 2) {
            return getContactsFragment();
        }
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return hasContacts ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 2) {
            return "CONTACTS";
        }
        return super.getPageTitle(position);
    }
}
