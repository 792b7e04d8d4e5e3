/*
 * Opens the full caption in a dialog when a caption text is clicked, but only when that text is
 * cut off. Nothing happens while the current page's comment bar is visible, or when the caption is
 * not ellipsized. Otherwise it hides the overlay, leaves fullscreen and shows an
 * ImageCaptionDialog holding the caption under the tag fragment_imageCaptionDialog, unless one is
 * already attached.
 */
package belneto.tribeway;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class TribeCoverImageActivity$12 implements View.OnClickListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$12(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View arg0) {
				int pos = activity.pager.getCurrentItem();
				CoverImageViewHolder holder = activity.pageHolders.get(pos);
				if(holder.commentBar.getVisibility() == View.VISIBLE){
					return;
				}
				if(!Utils.isTextEllipsized((TextView) arg0)) {
					return;
				}else {
					FragmentManager manager = activity.getSupportFragmentManager();
					Fragment fragment = manager.findFragmentByTag("fragment_imageCaptionDialog");
					if (fragment == null) {
						activity.hideOverlay();
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						ImageCaptionDialog imageCaptionDialog = new ImageCaptionDialog();
						Bundle receipentBundle = new Bundle();
						// The clicked view is cast to TextView both here and in the ellipsis check
						// above.
						CharSequence text = ((TextView)arg0).getText();
						receipentBundle.putString("imageCaption", text.toString());
						imageCaptionDialog.setArguments(receipentBundle);
						imageCaptionDialog.setCancelable(true);
						imageCaptionDialog.show(manager, "fragment_imageCaptionDialog");
					}
					// The caption-viewed analytics event is logged on every tap on an ellipsized
					// caption, even when an existing dialog means no new one is shown.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("CaptionPlace", "trails");
					FlurryUtils.logFlurryEvent("TwCapViewed", params);
				}			
			}
		}
