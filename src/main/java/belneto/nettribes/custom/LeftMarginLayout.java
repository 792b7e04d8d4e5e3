package belneto.nettribes.custom;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.NApplication;

/**
 * Uses the container in the left margin of the user layout
 * to display statuses.
 */
public class LeftMarginLayout extends StatusMessageController implements MessageViewBinder {

	/**
	 * The container lookup is the only part this class changes; status handling comes from
	 * StatusMessageController.
	 */
	public LeftMarginLayout(NApplication application, Resources.Theme theme,
			VisibilityHost visibilityNotifier) {
		super(application, theme, visibilityNotifier);
		// The tag is built from the runtime class name, so a subclass logs under its own name.
		logTag = "UI_" + getClass().getSimpleName();
	}
	
	/**
	 * Returns null when the root view has no user_left_margin_layout child.
	 */
	@Override
	protected ViewGroup findContainer(View rootView) {
		return (ViewGroup) rootView.findViewById(R.id.user_left_margin_layout);
	}

}
