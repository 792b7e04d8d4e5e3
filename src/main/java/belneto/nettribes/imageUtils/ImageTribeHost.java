/*
 * Tribe host for image sharing, which adds an image manager, per-participant annotation setup and
 * the MyTurn flow by which a participant asks to become the sharer. Requests are queued in
 * myTurnUsers and announced by broadcast. Accepting or rejecting them answers through the native
 * layer, and myTurnReqProcessed or revokeMyTurn then mark which member is sharing. The image
 * manager has to be set through setImageManager before invites or MyTurn calls arrive. tribeEnded
 * sets it to null; pause and resume check for null, most other methods do not.
 */
package belneto.nettribes.imageUtils;

import android.content.Intent;

import belneto.nettribes.draw.DrawInitIntf;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageTribeHost extends TribeHost{
	private DrawInitIntf drawInit;
	/**
	 * Becomes true once any invite is accepted; tribeEnded uses it to decide whether the master
	 * list counts as shared.
	 */
	private boolean inviteSent ;
	/**
	 * User IDs with pending MyTurn requests, in arrival order; a user who asks twice appears
	 * twice, and each remove drops only the first entry.
	 */
	private ArrayList<String> myTurnUsers;
	/**
	 * Null until tribeEnded takes the snapshot.
	 */
	private List<GalleryImage> sharedImages;

	ImageManager imageManager;
	public ImageTribeHost(NApplication app, TribeKind kind) {
		super (app, kind);
		drawInit= new DrawInitIntf(app);
		// The host's own annotation data is registered at construction, before any participant
		// joins.
		drawInit.setAnnotationInitDataForParticipant(app.getSelfId());
		myTurnUsers = new ArrayList<String>() ;
		inviteSent = false;
	}

	public ImageManager getImageMgr() { return imageManager;}
	protected void setImageManager(ImageManager mgr) { imageManager = mgr; }

	@Override
	public void startTribe() {
		super.startTribe();
	}
	@Override
	public void inviteAccepted(int nativeId) {
		super.inviteAccepted(nativeId);
		imageManager.dumpLatestFrame();
		// The native ID is mapped to a user ID, then that user's init data is set and sent.
		drawInit.setAnnotationInitDataForParticipant(nativeIdToUser.get(nativeId));
		drawInit.sendAnnotationInitData();
		inviteSent=true;
	}
	
	@Override 
	protected void removeParticipant(int nativeId) { 
		drawInit.clearInitDataForParticipant(nativeIdToUser.get(nativeId));
		super.removeParticipant(nativeId); 
	}
	@Override
	public void tribeEnded() {
		// The snapshot is taken before deinit. If nothing was shared but an invite was accepted,
		// the master list is reported instead.
		sharedImages = Utils.toImageList(imageManager.getAllSharedImageList());
		if ( sharedImages.size() ==0 && inviteSent )
			sharedImages.addAll(imageManager.getMasterImageList());
		imageManager.deinit();
		imageManager = null;
		drawInit.deinitAnnotationIntf();
		drawInit =null;
		super.tribeEnded();
	}
	@Override
	public void pause() {
		// Mirrors resume: the manager disconnects before the base pause, and reconnects after the
		// base resume.
		if (imageManager != null) {
			imageManager.disconnect();
		}
			super.pause();
	}

	@Override
	public void resume() {
		super.resume();
		if ( imageManager != null)
			imageManager.connect();
	}
	
	public boolean getStreamingStatus()
	{
	  return ready; 
	}
	
	//Methods to handle MyTurn Request from participant
	@Override
	public void clientRequestedMyTurn(String userId){
		Log2.logDebug("C57LOGModule10ImageTribeHost", "user pressed myt : " + userId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		// The request is queued first, then the popup broadcast carries the user ID as the
		// "userID" extra.
		myTurnUsers.add(userId);
		setMyTurnUsed();
		Intent i = new Intent("belneto.nettribes.SHOW_MYT_REQUEST_POPUP");
		i.putExtra("userID", userId);
		application.sendBroadcast(i);
	}

	@Override
	public void rejectMyTurnRequest(String user_id){
		Log2.logDebug("C57LOGModule10ImageTribeHost", "method myt called ion picture tribe host", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );

		myTurnUsers.remove(user_id);
		// Rejecting answers 0 to the native layer. If the user is no longer a participant, the
		// entry is dropped silently.
		if ( participants != null && participants.get(user_id) != null ){
			nativeRespondToMyTurn(participants.get(user_id).getPosition(), 
					0, user_id);
		}
	}
	
	@Override
	public void acceptMyTurnRequest(String userId){
		Log2.logDebug("C57LOGModule10ImageTribeHost", "method myt called ion picture tribe host", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );

		// Kept so that revokeMyTurnRequest can later withdraw the grant. It is set even when the
		// user is not a participant.
		inviteTag = userId;
		myTurnUsers.remove(userId);
		if ( participants != null && participants.get(userId) != null ){
			nativeRespondToMyTurn(participants.get(userId).getPosition(), 
					1, userId);
			// Subclasses may override isClearCurrentImage to return false and keep the current
			// image.
			if ( isClearCurrentImage()) {
				imageManager.clearCurrentImage();
			}
			imageManager.clearNumberImagesShared(); 
		} else {
			Intent i = new Intent("belneto.nettribes.REMOVE_MY_TURN_LOADING");
			application.sendBroadcast(i);
			this.progressDialogShown = false;
		}
	}
	
	protected boolean isClearCurrentImage() {
		return true;
	}

	@Override
	public void revokeMyTurn(String userId){
		Log2.logDebug("C57LOGModule10ImageTribeHost", "IMAGE TRIBE HOST REVOKE MY TURN FROM NATIVE", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		updateSharingStatus(userId, true);
		Intent i2 = new Intent("belneto.nettribes.REMOVE_MY_TURN_LOADING");
		
		application.sendBroadcast(i2);
		this.progressDialogShown = false;
		imageManager.getImageExtractor().resetOpenGLDisplaycount();
		callback.onMyTurnRevoked(this);
		imageManager.clearNumberImagesShared();
	}
	@Override
	public void revokeMyTurnRequest(){
		Log2.logDebug("C57LOGModule10ImageTribeHost", "IMAGE TRIBE HOST REVOKE MY TURN", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		// Revokes only while a grant is pending, then forgets it. Unlike accept, participants is
		// not null-checked here.
		if ( inviteTag != null && participants.get(inviteTag) != null ){
			nativeRevokeMyTurnRequest(participants.get(inviteTag).getPosition(),
					application.getSelfId());
			inviteTag = null;
		}
		imageManager.clearNumberImagesShared(); 
	}
	
	/**
	 * Clears every ready flag, then marks only the sharer. With A and B ready and userId B, A ends
	 * false and B true. If the user ID is the local user's, shareStatus becomes true and the local
	 * sharing text is shown. If it matches neither, no one is ready and shareStatus stays false.
	 */
	private void updateSharingStatus(String userId, boolean imageChange) {
		shareStatus = false;
		for ( TribeMember member: participants.values() ){
			if ( member.isReady() ){
				member.setReady(false);
			}
		}
		TribeMember member = participants.get(userId);
		if (member != null){
			member.setReady(true);
			 imageManager.setDisplayText(imageManager.getDisplayText()); 
			 imageManager.setDisplayTextFlag(true);
		} else { //the sharing user is not a participant
			//check whether the local user is the one sharing now
			if (userId.equals(application.getSelfId()))
			{
				shareStatus= true;
				 imageManager.setDisplayText("You are currently Sharing"); 
				 imageManager.setDisplayTextFlag(true);
			}
			
		}
		if (imageChange) {
			imageManager.clearReceivedImageOrientation();
			Intent i = new Intent("belneto.nettribes.PARTICIPANTS_SHARING_STATUS_UPDATED");
			
			i.putExtra("checkFirstImage", false);
			application.sendBroadcast(i);
		}		
	}
	@Override
	public void myTurnReqProcessed(int result, String userId){
		// Sharing status is updated for any result; only result 0 notifies the callback of
		// acceptance.
		updateSharingStatus(userId, true);

		Intent i2 = new Intent("belneto.nettribes.REMOVE_MY_TURN_LOADING");
		
		application.sendBroadcast(i2);
		this.progressDialogShown = false;
		// Client saving is disabled and the save buffer emptied on every processed request.
		imageManager.updateClientSaveImageAbility(false);
		imageManager.clearSaveBuffer();
		if (result == 0) {
			callback.onMyTurnAccepted(this);
		}
		imageManager.clearNumberImagesShared();
	}

	@Override
	public void userRemoved(int nativeId) {
		handleParticipantRemoved(nativeId);
		super.userRemoved(nativeId);
	}
	@Override
	public void userLeft(int nativeId) {
		handleParticipantRemoved(nativeId);
		super.userLeft(nativeId);
	}
	@Override
	public void callFailed(int nativeId, int statusCode) {
		handleParticipantRemoved(nativeId);
		super.callFailed(nativeId, statusCode);
	}


	public DrawInitIntf getDrawInitIntf()
	{
		return drawInit;

	}
	public List<GalleryImage> getAllImagesShared()
	{
		return sharedImages;
	}

	public boolean isAwaitingMyTurnAction() {
		return !myTurnUsers.isEmpty();
	}

	/**
	 * Returns userId of users awaiting myt action
	 */
	public ArrayList<String> getMyTurnActionUsers() {
		// Returns a copy, so callers cannot change the pending queue.
		ArrayList<String> users = new ArrayList<String>();
		users.addAll(myTurnUsers);
		return users;
	}
	
	/**
	 * If the departing member was the ready sharer, its flag is cleared and shareStatus set to
	 * true; userRemoved, userLeft and callFailed call this before the base class.
	 */
	private void handleParticipantRemoved(int participantIndex)
	{
		String user_id = nativeIdToUser.get(participantIndex);
		TribeMember member = participants.get(user_id);
		if ( member != null ){
			 if(member.isReady())
			 {
				 member.setReady(false);
				 shareStatus = true;
			 }
		}
	}
	
	@Override
	public int contentSelected() {
		return 0;
	}

	public int getNumParticipantsReceivingImage(){
		// Counts every participant, ready or not.
		return participants.size();
	}

	@Override
	public boolean isContentShared() {
		// Relies on imageManager, so it must not be called after tribeEnded has set it to null.
		return imageManager.getAllSharedImageList().size() > 0;
	}
}
