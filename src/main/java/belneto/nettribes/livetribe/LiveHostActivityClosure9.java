/*
 * Action-item listener that switches the live screen into gallery mode on any refresh. The item
 * passed in is ignored.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.UI.utils.ActionItemListener;
import belneto.nettribes.UI.utils.RefreshActionItem;

class LiveHostActivityClosure9 implements ActionItemListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure9(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh(RefreshActionItem refreshActionItem)
    {
        activity.enterGalleryMode();
	}
	
}
