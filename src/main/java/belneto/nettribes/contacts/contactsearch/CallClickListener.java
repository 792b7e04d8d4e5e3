/*
 * Starts a call to the user whose name was tapped in a mutual friends row. The tapped view's tag
 * holds that UserProfileStd. A CALL_USER event carrying the user id is fired through the session
 * manager, and the adapter's progress dialog then shows a calling message.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

class CallClickListener implements View.OnClickListener {

    final MutualFriendsAdapter adapter;
    CallClickListener(MutualFriendsAdapter adapter) {
        this.adapter= adapter;
    }

    @Override
    public void onClick(View v) {

        // MutualFriendsAdapter sets this tag to the row's profile on the name view, which is the
        // view this listener is attached to.
        UserProfileStd std = (UserProfileStd) v.getTag();

        try {
            TypedEvent typedEvent = new TypedEvent<String[]>(UiEvent.CALL_USER, String[].class);
            adapter.app.getSessionManager().fireTriggerWithArg(typedEvent, new String[] {std.getUserId()});
        } catch (Exception e) {
            e.printStackTrace();

        }



        if (adapter.progressDialog != null) {
            adapter.progressDialog.showMessage(adapter.fragment.getActivity(), "", "Calling " + std.getDisplayName() + " ...");
        }

    }
}
