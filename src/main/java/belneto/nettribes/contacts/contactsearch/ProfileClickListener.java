package belneto.nettribes.contacts.contactsearch;

import android.view.View;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;

/**
 * Asks the session manager to show the profile of the row's user, passing its id as a String
 * payload.
 */
class ProfileClickListener implements View.OnClickListener {
    final UserContactsFragment fragment;
    ProfileClickListener(UserContactsFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        ContactViewHolder4 holder = (ContactViewHolder4) v
                .getTag();
        try {
            TypedEvent showProfileEvent = new TypedEvent<>(
                    UiEvent.SHOW_PROFILE, String.class);
            ((NApplication) fragment
                    .getActivity().getApplicationContext())
                    .getSessionManager()
                    .fireTriggerWithArg(showProfileEvent, holder
                            .getProfile().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
