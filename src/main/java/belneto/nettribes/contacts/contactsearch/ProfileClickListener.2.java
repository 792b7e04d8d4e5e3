package belneto.nettribes.contacts.contactsearch;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

/**
 * Opens the profile of the row whose tag is a MutualFriendViewHolder with a profile set.
 */
class ProfileClickListener implements View.OnClickListener {
    final MutualFriendsAdapter adapter;

    ProfileClickListener(MutualFriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag must hold a MutualFriendViewHolder, or this cast throws.
        MutualFriendViewHolder holderVal = (MutualFriendViewHolder)v.getTag();

        try {
            TypedEvent typedEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
            adapter.app.getSessionManager().fireEvent(typedEvent, holderVal.getProfile().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
};
