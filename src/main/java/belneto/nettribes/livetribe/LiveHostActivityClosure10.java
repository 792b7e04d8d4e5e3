/*
 * Action-item listener that answers a refresh from a RefreshActionItem by switching the live
 * screen into the camera view. The item passed in is ignored, so every refresh leads to the same
 * camera entry.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.UI.utils.ActionItemListener;
import belneto.nettribes.UI.utils.RefreshActionItem;

class LiveHostActivityClosure10 implements ActionItemListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure10(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see belneto.nettribes.UI.utils.ActionItemListener#onRefresh(belneto.nettribes.UI.utils.RefreshActionItem)
     */
    @Override
    public void onRefresh(RefreshActionItem refreshActionItem)
    {
        activity.enterCameraView();

    }
    
}
