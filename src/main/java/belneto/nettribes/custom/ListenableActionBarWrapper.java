/*
 * Tells each registered VisibilityListener about hide and show, with false or true, then forwards
 * to the wrapped support bar through SupportActionBarWrapper.
 */
package belneto.nettribes.custom;

import android.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Notification is sent to listeners on ActionBar hide/show.
 */
public class ListenableActionBarWrapper extends SupportActionBarWrapper implements VisibilityListenerRegistry {
	private List<VisibilityListener> listeners = new ArrayList<VisibilityListener>();

    public ListenableActionBarWrapper(ActionBar actionBarWrapper) {
    	super(actionBarWrapper);
	}

	@Override
	public void addListener(VisibilityListener listener) {
		listeners.add(listener);		
	}
    
    @Override
    public void hide() {
    	// Listeners run before super.hide(). Every call notifies, even when the bar is already
    	// hidden, and a listener added twice is told twice.
    	if(listeners != null) {
    		for(VisibilityListener listener: listeners) {
    			listener.onVisibilityChanged(false);
    		}
    	}
    	super.hide();
    }
    
    @Override
    public void show() {
    	if(listeners != null) {
    		for(VisibilityListener listener: listeners) {
    			listener.onVisibilityChanged(true);
    		}
    	}
    	super.show();
    }

}
