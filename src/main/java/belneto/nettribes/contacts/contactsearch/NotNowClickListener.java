/*
 * Handles a tap on a row's not-now control and follows the same steps as accept. It marks the host
 * loading, hides the control's parent and starts the row's loading animation. ConnectionOps then
 * rejects the pending connection for the row's user and reports back through contactsObserver.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class NotNowClickListener implements View.OnClickListener {
    final UserContactsFragment fragment;
    NotNowClickListener(UserContactsFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        Log2.logDebug("UserContactsFragment",
                "onClickNotNow " + v.getTag().toString(),
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // Setting this flag is what lets the fragment's reload() fetch contacts again afterwards.
        fragment.hostListener.setLoading(true);

        ((View) v.getParent()).setVisibility(View.GONE);

        ContactViewHolder4 holder = (ContactViewHolder4) v
                .getTag();

        /* Play loading animation */
        final AnimationDrawable aniDrawable = (AnimationDrawable) holder
                .getLoadingAnimation().getDrawable();

        holder.getLoadingAnimation().setVisibility(View.VISIBLE);

        holder.getLoadingAnimation().post(new Runnable() {
            @Override
            public void run() {
                aniDrawable.start();
            }
        });

        ConnectionOps common = new ConnectionOps(holder
                .getProfile().getUserId(), holder.getProfile()
                .getConnectionStatus(), fragment.contactsObserver,
                fragment.app);

        common.reject();
    }
}
