/*
 * Implements UiController for the live host screen: LiveHostActivity as both current and launched
 * activity, PictureGallery next and CREATE_COVER_PHOTO as the target. Its event ids are four fixed
 * ids, and init does nothing.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class LiveHostConfig implements UiController{

	ArrayList<Integer> menuIds = new ArrayList<Integer>();
	
	public LiveHostConfig(){
        menuIds.add(1014);
        menuIds.add(1017);
        menuIds.add(1009);
        menuIds.add(2034);
	}
	
	@Override
	public Class<?> getActivityClass() {
		return LiveHostActivity.class;
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		// Returns a copy, so callers cannot change menuIds through it.
		return new ArrayList<Integer>(menuIds);
	}

	@Override
	public void init(NApplication application) 
	{

	}

	@Override
	public UiEvent getTargetState() {
		return UiEvent.CREATE_COVER_PHOTO;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return PictureGallery.class;
	}

	@Override
	public Class<?> getCurrentActivityClass() {
		return LiveHostActivity.class;
	} 
}
