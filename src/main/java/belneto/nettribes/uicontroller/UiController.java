/*
 * Interface for a navigation source that reports activity classes, event ids and a target UiEvent,
 * and is set up through init with the application.
 */
package belneto.nettribes.uicontroller;

import java.util.ArrayList;

public interface UiController {
	public Class<?> getActivityClass();
	
	public void init(NApplication app);
	public Class<?> getNextActivityClass();
	public ArrayList<Integer> getEventIds();
	public UiEvent getTargetState();
	public Class<?> getCurrentActivityClass();
}
