/*
 * Bundles a paging cursor, a weakly held FollowCallback and the application; start runs a new
 * FollowTask built on this object.
 */
package belneto.nettribes.contacts.contactsearch;

import belneto.nettribes.uicontroller.NApplication;

import java.lang.ref.WeakReference;

public class SearchLauncher {
    /**
     * Held weakly so this object does not keep the callback alive.
     */
    WeakReference<FollowCallback> listener;
    boolean loading;
    String cursor;
    
    private NApplication app;

    public SearchLauncher(String cursor, FollowCallback listener, NApplication context){
        this.listener = new WeakReference<FollowCallback>(listener);
        this.cursor = cursor;
        this.app = context;
    }

    public void start() {
    	FollowTask task = new FollowTask(this);
        task.execute();
    }
}
