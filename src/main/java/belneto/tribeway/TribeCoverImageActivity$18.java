package belneto.tribeway;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a map app with a pin at the stored location.
 */
class TribeCoverImageActivity$18 implements View.OnClickListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$18(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				// latitude and longitude hold the photo's location. Both are 0 when the
				// photo has none, so the pin lands at 0,0.
				String uriStr = "geo:" + activity.latitude + "," + activity.longitude + "?q=" + activity.latitude + "," + activity.longitude + "(Label+Name)";
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse(uriStr));
				activity.startActivity(intent);
			}
		}
