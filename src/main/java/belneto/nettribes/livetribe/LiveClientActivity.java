/*
 * Runs a live tribe session on either the host or the client side, taking its image manager and
 * drawing setup from whichever of the two the current tribe is. It shows an overlay action bar
 * whose menu offers adding participants (host only) and a toggle for the user's own pointer on the
 * compositor view. onPointer, registered with the compositor as its pointer callback, hides or
 * shows the action bar and camera buttons together.
 */
package belneto.nettribes.livetribe;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import iml.tribeway.R;
import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.framecompositor.PointerCallback;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.imageUtils.ImageReceiverBaseActivity;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class LiveClientActivity extends ImageReceiverBaseActivity  implements PointerCallback {
	

	
	/**
	 * Set by getImageManager; it keeps its previous value when the current tribe is neither a host
	 * nor a client.
	 */
	LiveTribeManager liveManager;

	private MenuItem addParticipantItem;
	private MenuItem pointerItem;
	private ActionBar actionBar;
	/**
	 * Tracks whether the action bar and camera buttons are shown, so onPointer can flip both in
	 * one step.
	 */
	private boolean barVisible;
	
	@Override
	protected ImageManager getImageManager() {
		Tribe baseTribe  = app.getCurrentTribe(); 
		if (baseTribe instanceof LiveTribeHost)
			liveManager = ((LiveTribeHost)baseTribe).getLiveTribeMgr();
		else if (baseTribe instanceof LiveTribeClient)
	    	liveManager = ((LiveTribeClient)baseTribe).getLiveTribeMgr();
		return liveManager;
	}
	
	@Override
	protected ArrayList<DrawInitData> getDrawInitInfo() {
		
		Tribe baseTribe  = app.getCurrentTribe(); 
		if(baseTribe instanceof LiveTribeHost)	
			return ((LiveTribeHost)baseTribe).getDrawInitIntf().getDrawInitInfo() ;
		else if(baseTribe instanceof LiveTribeClient)
			return ((LiveTribeClient)baseTribe).getDrawInitIntf().getDrawInitInfo() ;
		else
			return null;
	}
	
	
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this precedes
        // super.onCreate; the overlay mode lets the bar float over the content instead of
        // shrinking it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        initViews();
        actionBar = this.getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.chaton_actionbar_background));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        actionBar.show();
        compositorView.setPointerCallback(this);
        // The pointer starts disabled, matching the enable icon set in onCreateOptionsMenu.
        compositorView.setdisablePointer(true, this);
        barVisible  = true;
        
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
        {
		
            case R.id.add_participant:
            	showContacts();
               	break;
          	case R.id.Pointer:
        		togglePointer();
         		break;
            default:
            	return super.onOptionsItemSelected(item);
        }
        // Handled items return true so the event is not passed on.
        return true;
	}
    
    /**
     * The menu icon offers the opposite action: while the pointer is enabled it shows the disable
     * icon, otherwise the enable icon in the user's pointer color.
     */
    private void togglePointer(){
    	if (compositorView.isPointerDisabled()) {
    		compositorView.setdisablePointer(false, this);
    		updatePointerIcon(true);
    	} else {
    		updatePointerIcon(false);
    		compositorView.setdisablePointer(true, this);
    	}
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Tribe baseTribe  = app.getCurrentTribe();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.intribe_options_menu_client_mode, menu);
 	    addParticipantItem = menu.findItem(R.id.add_participant);
 	    pointerItem= menu.findItem(R.id.Pointer);
 	    pointerItem.setVisible(true);
 	    // The pointer starts disabled, so the enable icon is shown first.
 	    updatePointerIcon(false);
 	    if(baseTribe instanceof LiveTribeHost)
		    addParticipantItem.setVisible(true);
		else 
			addParticipantItem.setVisible(false);
 	    return true;
	}
	
	@Override
	protected void onResume() {
		refreshState();
		super.onResume();	
	}
	

	
	private void showContacts(){

		app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
	}


	

	@Override
	protected void showPointerItem() {
		
		pointerItem.setVisible(true);
		
	}
	
	

	@Override
	public void onPointer() {
		// The bar and the camera button group switch together, and barVisible records which state
		// they are in.
		if(barVisible){
			barVisible = false;
			actionBar.hide();
			cameraButtonsGroup.setVisibility(View.GONE);
		}
		else{
			barVisible = true;
			cameraButtonsGroup.setVisibility(View.VISIBLE);
			actionBar.show();
		}
	}
	
	@Override
	protected void hideActionBar() {
		 actionBar.hide();
	}
	

	@Override
	protected void showActionBar() {
		actionBar.show();
	}
	private void updatePointerIcon(boolean isOpen){
		if(isOpen){
			pointerItem.setIcon(getResources().getDrawable(R.drawable.disable_pointer_button_action));
		}
		else{
			// Red, blue and green have their own icons; any other color falls back to the yellow
			// icon.
			if(compositorView.getSelfPointerColor() == Color.RED){
				pointerItem.setIcon(getResources().getDrawable(R.drawable.ptr_red_enable));
			}
			else if(compositorView.getSelfPointerColor() == Color.BLUE){
				pointerItem.setIcon(getResources().getDrawable(R.drawable.ptr_blue_enable));
			}
			else if(compositorView.getSelfPointerColor() == Color.GREEN){
				pointerItem.setIcon(getResources().getDrawable(R.drawable.ptr_green_enable));
			}
			else{
				pointerItem.setIcon(getResources().getDrawable(R.drawable.ptr_yellow_enable));
			}
		}
	}
	
}
