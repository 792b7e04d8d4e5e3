/*
 * Action that launches the CoverImageSelect screen through the UI controller with two fixed config
 * flags and no extras.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.picturetribe.CoverImageSelect;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action;

class IClosure41 implements Action
{
	final OutsideTribeHandler outer;

	IClosure41(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt() {
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(1001));
		configFlags.add(Integer.valueOf(1004));
		// The bundle stays empty and the third argument is 0; the flag list is passed as its own
		// argument, not inside the bundle.
		final Bundle extraInfo = new Bundle();
		outer.uiController.launchActivityWithExtras(CoverImageSelect.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
