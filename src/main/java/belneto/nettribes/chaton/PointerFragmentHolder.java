/*
 * ImageItem subclass that holds the views of one full-view page's pointer controls: root and
 * container layouts, an expand controller, three floating buttons, a progress bar and four text
 * views. The fields are public and filled by the owning code. PointerClickListener reaches this
 * holder through the page view's tag and clicks pointerButton.
 */
package belneto.nettribes.chaton;

import android.support.design.widget.FloatingActionButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.FabExpandController;
import belneto.tribeway.ImageItem;

public class PointerFragmentHolder extends ImageItem {
	
	public RelativeLayout rootLayout;
	
	public FrameLayout pointerContainer;
	
	public FabExpandController viewHelper;
	
	public FloatingActionButton pointerButton;
	public FloatingActionButton doneButton;
	public FloatingActionButton closeButton;
	public ProgressBar progressBar;
	public TextView titleText;
	public TextView subtitleText;
	public TextView hintText;
	public TextView countText;
	final ChatOnMediaFullViewFragment fragment;

	public PointerFragmentHolder(ChatOnMediaFullViewFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
