/*
 * Resets per-page UI when a page is selected in the cover pager and loads that page's EXIF
 * location. onPageSelected records the new position, refreshes the page views, and hides the EXIF
 * section, share button and location button. It stops there for pages with no image data or marked
 * unavailable. For other pages it shows sharing, sets caption container visibility and, when an
 * ExifInfo exists for the index, fills latitude and longitude and shows the location controls. Any
 * scroll hides the caption editor.
 */
package belneto.tribeway;

import android.media.ExifInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import belneto.nettribes.logging.Log2;

class TribeCoverImageActivity$20 implements ViewPager.OnPageChangeListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$20(TribeCoverImageActivity activity) {
				this.activity = activity;
			}
			
			@Override
			public void onPageSelected(int position) {
				// This is logged before the update, so it prints the previous position.
				Log2.logError("C57_TribeCoverImageActivity", "onPageSelected Current Position: " + activity.currentPosition);
				Log2.logError("C57_TribeCoverImageActivity", "onPageSelected Current caption: " + ((CoverPage) activity.pageItems.get(position)).getCaption());
				activity.currentPosition = position;
				activity.refreshPageViews(true);
				activity.hideExifInfo();
				activity.isControlsVisible = true;
				activity.isLayoutReady = true;
				activity.shareImage.setVisibility(View.GONE);
				hideLocationInfo();
				
				CoverPage p = activity.pageItems.get(position);
				// Missing or unavailable images leave both share and location hidden.
				if (p.getImageData() == null || p.isUnavailable()) {
					return;
				}
				activity.changeShareImageVisibility(View.VISIBLE);
				CoverImageViewHolder holder = activity.pageHolders.get(position);
				if (holder != null) {
					// When there is a cover page, index 0 always hides the caption container.
					if(activity.hasCoverPage && activity.currentPosition == 0) {
						holder.container.setVisibility(View.GONE);
					}else {
						// A null, empty or single-space caption counts as no caption, and the
						// container then shows only for the tribe's owner.
						if(p.getCaption() ==null || p.getCaption().isEmpty() || p.getCaption().equals(" ")) {
							if(activity.isOwnTribe)
								holder.container.setVisibility(View.VISIBLE);
							else {
								holder.container.setVisibility(View.GONE);
							}
						}else {
							holder.container.setVisibility(View.VISIBLE);
						}
						Log2.logInfo("C57_TribeCoverImageActivity", "Location exploration : exif info get at position : " + position);
						// exifInfos can be shorter than the page list. Indices past its end skip
						// the location lookup, leaving the button hidden.
						if(activity.exifInfos.size() > position){
							ExifInfo info = activity.exifInfos.get(position);	
							showExifLocation(info, holder);
						}
					}	
					
				}
			}
			private void hideLocationInfo() {
				activity.exifInfoButton.setVisibility(View.GONE);
			}
			private void showExifLocation(ExifInfo info, CoverImageViewHolder holder) {
				
				ExifInterface exif = info.getExifInterface();
				// An unloaded ExifInfo hides the location button and leaves latitude and longitude
				// at their previous values.
				if(true != info.isLoaded()) {
					Log2.logInfo("C57_TribeCoverImageActivity", "Location exploration : did not find a proper match for " + "-via-tribeway");
					hideLocationInfo();
				}else {				
					
					float[] latLong = new float[2];
					
					// getLatLong fills latitude then longitude and returns false when the tags are
					// absent. The zero fallback is what the map handler then opens.
					if(!exif.getLatLong(latLong)) {
						Log2.logInfo("C57_TribeCoverImageActivity", "Location exploration : latitude and longitude is not available");
						activity.latitude = 0;
						activity.longitude = 0;
					}else {
						activity.latitude = latLong[0];
						activity.longitude = latLong[1];
					}
					
					// The date is read only for logging.
					String strDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
					if(strDate!=null) {
						Log2.logInfo("C57_TribeCoverImageActivity", "Location exploration : Date and time is " + strDate);
					}
					
					activity.exifInfoButton.setVisibility(View.VISIBLE);
					
					// The location link is shown only while the info is pending.
					if(!info.isPending())	
						activity.locationLinkView.setVisibility(View.GONE);	 
					else
						activity.locationLinkView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Runs on every scroll callback, including small drags that never change the page.
				activity.hideCaptionEditor();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		}
