/*
 * Toggles the preview grid on pipController and updates showGridIcon to match the new state.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import iml.tribeway.R;

/**
 * @description - onClickListener implementation for showing the grid on
 *                preview screen
 * 
 */
class LiveHostActivityClosure2 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure2(LiveHostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // The flag is read back after flipping it, so the icon follows the state pipController
        // actually holds.
        activity.pipController.setGridEnabled(!activity.pipController.isGridEnabled());
						if (activity.pipController.isGridEnabled()) {
                // The icon shows the action the next tap performs: grid_disable while the grid is
                // on, grid_enable while it is off.
                activity.showGridIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.grid_disable));
						} else {
                activity.showGridIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.grid_enable));
						}
			
	}
	
}
