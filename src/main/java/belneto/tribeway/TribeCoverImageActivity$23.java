/*
 * Keeps the activity's tribe record and the current page's feedback controls in step with like and
 * boost results. refreshView redraws the likes text, boost count, like icon and boost button of
 * the pager's current page. updateLikeCounts copies the counts into tribeInfo and writes it back
 * to the app's tribe info cache, but only for the tribe this activity shows.
 */
package belneto.tribeway;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TribeCoverImageActivity$23 implements LikeView {
		final TribeCoverImageActivity activity;

		TribeCoverImageActivity$23(TribeCoverImageActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void refreshView() {
			int pos = activity.pager.getCurrentItem();
			CoverImageViewHolder holder = activity.pageHolders.get(pos);
			// The redraw runs only when the holder's moreButton exists.
			if(holder.moreButton != null) {				
				activity.updateLikesCommentsText(holder.descriptionText);
				activity.updateBoostCountText(holder.locationText);
				activity.updateLikeIcon(holder.moreButton);
				activity.updateBoostButton(holder.thumbnailImage,holder.topFeedbackLayout);
			}
		}	
		

		@Override
		public void updateLikeCounts(String tribeid , Integer numLikes, C57Boolean haveLiked, C57Boolean hasBoosted, Integer numBoosts, Integer numComments, String trailGuideId, String trailGuideName) {
			// Results for any other tribe id are ignored.
			if(activity.tribeInfo.getTribeId().equals(tribeid)) {
				try {
					activity.tribeInfo.setNumLikes(numLikes);
					activity.tribeInfo.setHaveLiked(haveLiked);
					activity.tribeInfo.setHasBoosted(hasBoosted);
					activity.tribeInfo.setBoostCount(numBoosts);
					activity.tribeInfo.setNumComments(numComments);
					activity.tribeInfo.setBoostedByUserId(trailGuideId);
					activity.tribeInfo.setBoostedByUsername(trailGuideName);
					activity.app.getTribeInfoCache().put(activity.tribeInfo.getTribeId(), activity.tribeInfo);
				}catch(NullPointerException e) {
					Log2.logAtLevel("C57_TribeCoverImageActivity", "Should not come here.. Tribe info object is null", LogLevel.APP_LOG_LEVEL_ERROR);
				}
				
			}
			
		}

	}
