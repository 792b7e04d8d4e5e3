/*
 * Handles the choice made in the long-press dialog that CallLongClickListener builds. Choosing
 * item 0 calls the user of the pressed row, whose profile is read from the view holder in the
 * anchor view's tag. The call fires a CALL_USER event with that one user id and shows a calling
 * message. Any other item does nothing.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.DialogInterface;
import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

class CallDialogListener implements DialogInterface.OnClickListener {

    final View anchorView;
    final CallLongClickListener owner;

    CallDialogListener(CallLongClickListener owner, View anchorView) {
        this.owner = owner;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        switch (which) {
            case 0:
                // The call is placed only when the app has no current tribe; otherwise choosing
                // the item has no effect.
                if (owner.adapter.app.getCurrentTribe() == null) {
                    MutualFriendViewHolder holder = (MutualFriendViewHolder) anchorView.getTag();
                    try {
                        TypedEvent typedEvent = new TypedEvent<String[]>(UiEvent.CALL_USER, String[].class);
                        String[] userIds={holder.getProfile().getUserId()};
                        owner.adapter.app.getSessionManager().fireTriggerWithArg(typedEvent,userIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (owner.adapter.progressDialog != null) {
                        owner.adapter.progressDialog.showMessage(owner.adapter.fragment.getActivity(), "", "Calling " + holder.getProfile().getDisplayName() + " ...");
                    }
                }

                break;
            default:
                break;
        }
    }
}
