/*
 * Extends the privacy load for a CoverImageSelect screen. After the superclass fetches the privacy
 * settings, it loads the full tribe and appends the participants' display names to the screen's
 * defaultTitle. It also collects every participant id except the user's own and logs the member
 * count to Flurry. If getFullTribe throws, the participant steps and the event are skipped. The
 * inherited onPostExecute then applies privacy and closes the dialog.
 */
package belneto.nettribes.picturetribe;

import com.flurry.android.FlurryAgent;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ParticipantsLoadTask extends PrivacyLoadTask {
	
	final CoverImageSelect coverSelect;
	
	ParticipantsLoadTask( CoverImageSelect participantsView ) {
		super(participantsView);
		this.coverSelect = participantsView;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadPrivacySettings(params);
	}
	
	 @Override
	    protected Void loadPrivacySettings( Void...params )
	    {
		 	// Runs first, so the privacy settings are loaded even if the tribe fetch below fails.
		 	super.loadPrivacySettings(params);
		 	
	        TribeContentApi tribeService = ApiClientHolder.getInstance().getApi().getTribeContentApi();
	        TribeInfoFull tribeInfo = null;

	        try {
	        	tribeInfo = tribeService.getFullTribe( coverSelect.tribeId );
	        }
	        catch( RuntimeException e  ) {
	        	Utils.toErrorCode(e);
	        	return null;
	        }
	        
	        List<UserProfileStd> participants = tribeInfo.getParticipants();	        
	        
	        for( int i = 0; i < participants.size(); i++ ) {
				if( i == (participants.size() -1 ) ) {
					// Names are appended to whatever defaultTitle already holds and joined with ",
					// " with no trailing separator. For example, participants A, B and C add "A,
					// B, C".
					coverSelect.defaultTitle += participants.get(i).getDisplayName();
				}
				else {
					coverSelect.defaultTitle += participants.get(i).getDisplayName() + ", ";
				}
			}
			
			for( int i = 0; i < participants.size(); i++ ) {
				// Ids are compared with equals against the app's self id, so only the user's own
				// entry is left out.
				if(!participants.get(i).getUserId().equals( coverSelect.app.getSelfId() )) {
						coverSelect.participants.add( participants.get(i).getUserId() );
				}
			}

		 	Map<String, String> eventParams= new HashMap<String, String>();
		 	// The count is the full participant list, so it includes the user's own entry if the
		 	// tribe lists it.
		 	eventParams.put("numOfMembers",String.valueOf(participants.size()));
		 	FlurryAgent.logEvent("TwNumOfParticipantsInTribe",eventParams);
		 	FlurryUtils.logEventDebug("TwNumOfParticipantsInTribe",eventParams);
			return null;    
	    }
}
