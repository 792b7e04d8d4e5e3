/*
 * Two-page fragment pager: position 0 is a MessageHomeFragment and position 1 a
 * ContactsForForwardChatOn fragment. Each is built lazily on first request with its arguments
 * bundle, then cached, so repeated getItem calls return the same instance. Both get
 * showConfirmationPopup set to true, and the contacts fragment also gets launchHomeOnBack.
 * ShareIntentPagerAdapter reuses positions 0 and 1 through super.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import belneto.nettribes.chaton.MessageHomeFragment;

public class ForwardPagerAdapter extends FragmentPagerAdapter {

    private MessageHomeFragment homeFragment;
    private ContactsForForwardChatOn forwardFragment;

    public ForwardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = getHomeFragment();
                break;
            case 1:
                fragment = getForwardFragment();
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

        // Positions beyond the two pages fall back to a numbered title: position 2 gives "Section
        // " + 3, that is "Section 3".
        return ( position == 0) ? "TRIBES":
               ( position == 1) ? "CONTACTS":
                 "Section " + ( position + 1);
    }

    public MessageHomeFragment  getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new MessageHomeFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("showConfirmationPopup", true);
            homeFragment.setArguments(bundle);
        }
        return homeFragment;
    }

    public ContactsForForwardChatOn getForwardFragment() {
        if (forwardFragment == null) {
            forwardFragment = new ContactsForForwardChatOn();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showConfirmationPopup", true);
            bundle.putBoolean("launchHomeOnBack", true);
            forwardFragment.setArguments(bundle);
        }
        return forwardFragment;
    }

}
