/*
 * Handles a tap on a row's connect control. It hides the tapped view, shows and starts the row's
 * loading animation, and asks ConnectionOps to send an invite for the row's user, reporting back
 * through the fragment's contactsObserver. Unlike accept and not-now, it does not mark the host as
 * loading, and it hides the control itself rather than its parent.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class ConnectClickListener implements View.OnClickListener {
    final UserContactsFragment fragment;
    ConnectClickListener(UserContactsFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        Log2.logDebug("UserContactsFragment", "onClickConnect "
                + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        v.setVisibility(View.GONE);

        // The tag must be a ContactViewHolder4; a null tag already throws in the log call above,
        // and any other type throws ClassCastException here.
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
                .getConnectionStatus(),
                fragment.contactsObserver,
                fragment.app);

        common.invite("UserContactsFragment");
    }
}
