/*
 * Describes the picture share screen to the UI controller: PictureShareActivity is the current
 * activity, PictureGallery the next one, CREATE_COVER_PHOTO the target state, and six fixed event
 * ids are reported. Unlike the receiver config, it takes no permissions.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class PictureShareConfig implements UiController {

	ArrayList<Integer> requestCodes = new ArrayList<Integer> ();
	
	public PictureShareConfig() {
		requestCodes.add(1014);
		requestCodes.add(1007);
		requestCodes.add(1009);
		requestCodes.add(2019);
		requestCodes.add(2020);
		requestCodes.add(2021);

	}
	
	@Override
	public Class<?> getActivityClass() {
		return PictureShareActivity.class;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return PictureGallery.class;
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		// Returns a copy, so changes made by the caller do not reach requestCodes.
		return new ArrayList<Integer>(requestCodes);
	}

	@Override
	public void init(NApplication application) {

	}

    @Override
    public UiEvent getTargetState() {
        return UiEvent.CREATE_COVER_PHOTO;
    }

    @Override
    public Class<?> getCurrentActivityClass() {
        // Follows getActivityClass, so a subclass that overrides it changes this too.
        return getActivityClass();
    }
}
