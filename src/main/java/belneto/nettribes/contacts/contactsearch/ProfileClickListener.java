package belneto.nettribes.contacts.contactsearch;

import android.view.View;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;

/**
 * Asks the session manager to show the profile of the row's user, passing its id as a String
 * payload. The row's tag is its ContactViewHolder4 (UserContactsFragment rows) or
 * MutualFriendViewHolder (MutualFriendsAdapter rows), with a profile set.
 */
class ProfileClickListener implements View.OnClickListener {
    final UserContactsFragment fragment;
    final MutualFriendsAdapter adapter;

    ProfileClickListener(UserContactsFragment f) {
        fragment = f;
        adapter = null;
    }

    ProfileClickListener(MutualFriendsAdapter adapter) {
        this.fragment = null;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ContactViewHolder4 holder = (ContactViewHolder4) v
                .getTag();
        try {
            TypedEvent showProfileEvent = new TypedEvent<>(
                    UiEvent.SHOW_PROFILE, String.class);
            NApplication app = (adapter != null) ? adapter.app
                    : (NApplication) fragment.getActivity().getApplicationContext();
            app.getSessionManager()
                    .fireTriggerWithArg(showProfileEvent, holder
                            .getProfile().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
