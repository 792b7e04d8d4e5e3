/*
 * Callback for a panel's slide progress and for the panel reaching the expanded, collapsed or
 * hidden state.
 */
package belneto.nettribes.UI.utils;

import android.view.View;

public interface SlideCallback {
	
	public void onPanelSlide(View panel, float slideOffset);
	public void onPanelExpanded(View panel);
	public void onPanelCollapsed(View panel);
	public void onPanelHidden(View panel);
	
}
