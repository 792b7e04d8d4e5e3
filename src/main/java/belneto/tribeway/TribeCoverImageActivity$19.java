/*
 * Toggles the EXIF info section, showing or hiding it according to the activity's exifInfoShown
 * flag.
 */
package belneto.tribeway;

import android.view.View;

//Listener for TribeWay EXIF section change
		class TribeCoverImageActivity$19 implements View.OnClickListener {
				final TribeCoverImageActivity activity;

				TribeCoverImageActivity$19(TribeCoverImageActivity activity) {
					this.activity = activity;
				}

				@Override
				public void onClick(View v) {
							if (!activity.exifInfoShown) {
								activity.showExifInfo();
							}else {
								activity.hideExifInfo();
							}
						}
					}
