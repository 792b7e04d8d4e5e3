/*
 * Holds one target user's id and connection status, together with a weakly held listener and the
 * application, and starts the background task for an invite, accept or reject. Each action logs an
 * analytics event first and then builds a new task around this object. Every task therefore reads
 * and updates the same status field.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ConnectionOps {
    /**
     * Held weakly so these operations do not keep the listener alive; tasks check for null before
     * calling it.
     */
    WeakReference<ConnectionOpsListener> listener;
    String userId;
    ConnectionStatus status;
    NApplication context;

    public ConnectionOps(String userId, ConnectionStatus status, ConnectionOpsListener listener, NApplication context){
        this.listener = new WeakReference<ConnectionOpsListener>(listener);
        this.userId = userId;
        this.status = status;
        this.context = context;
    }

    public void invite(String invitationKey) {
		HashMap<String, String> logParams = new HashMap<String, String>();
		// The invitation key is recorded as the event's from parameter.
		logParams.put("from", invitationKey);
		FlurryUtils.logFlurryEvent("TwContactInvited", logParams);
        ConnectTask task = new ConnectTask(this);
        task.execute();
    }

    public void accept() {
		HashMap<String, String> logParams = new HashMap<String, String>();
		logParams.put("status", "accept");
		FlurryUtils.logFlurryEvent("TwContactInviteResponse", logParams);
        AcceptTask task = new AcceptTask(this);
        task.execute();
    }
    public void reject() {
		HashMap<String, String> logParams = new HashMap<String, String>();
		logParams.put("status", "reject");
		FlurryUtils.logFlurryEvent("TwContactInviteResponse", logParams);
		RejectTask task = new RejectTask(this);
        task.execute();
    }
}
