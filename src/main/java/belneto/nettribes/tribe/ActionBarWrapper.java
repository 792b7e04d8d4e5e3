/*
 * Adapts the activity's action bar to VisibilityHost. Visibility is read from isShowing on every
 * call, and the listener registry is the action bar itself, cast to VisibilityListenerRegistry.
 */
package belneto.nettribes.tribe;

import belneto.nettribes.custom.VisibilityHost;
import belneto.nettribes.custom.VisibilityListenerRegistry;

/**
 * Wrapper class for the action bar 
 * @see VisibilityHost
 */
class ActionBarWrapper implements VisibilityHost {
    final TribeBaseActivity activity;

    ActionBarWrapper(TribeBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isVisible() {
        return activity.getActionBar().isShowing();
    }

    @Override
    public VisibilityListenerRegistry getVisibilityRegistry() {
        return (VisibilityListenerRegistry)(activity.getActionBar());
    }
}
