/*
 * Handles the boost control on a post. While the stored preference says the boost info has not
 * been shown, a click opens an explanatory popup and stores the post on the activity. Once the
 * preference is set, a click goes straight to LikeHelper.beginLike for the post. The popup's two
 * buttons use listeners owned by the activity.
 */
package belneto.tribeway;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import iml.tribeway.R;

import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.prefs.SharedPrefManager;

class TribeCoverImageActivityClosure5
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure5(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    TribePostInfo localTribePostInfo = (TribePostInfo)paramView.getTag();
    if (localTribePostInfo != null) {
      // While the preference is unset, this click only shows the popup and never calls beginLike
      // itself.
      if (!SharedPrefManager.isBoostInfoShown((Context)this.activity.app))
      {
        FragmentManager localFragmentManager = this.activity.getSupportFragmentManager();
        // If a popup with this tag is already attached, the click does nothing, so repeated taps
        // do not stack popups.
        if (localFragmentManager.findFragmentByTag("fragment_boostPopup") == null)
        {
          // Replaces any post stored earlier, and the new popup object replaces boostInfoPopup on
          // the activity.
          this.activity.tribeSession = localTribePostInfo;
          this.activity.boostInfoPopup = new FlowInfoPopup();
          this.activity.boostInfoPopup.setCancelable(true);
          this.activity.boostInfoPopup.setTitleText(this.activity.getResources().getString(R.string.boost_popup_header_title));
          this.activity.boostInfoPopup.setPrimaryText(this.activity.getResources().getString(R.string.boost_popup_primary_text));
          this.activity.boostInfoPopup.setCheckBoxEnabled();
          this.activity.boostInfoPopup.setPositiveActionClickListener(this.activity.postClickListener);
          this.activity.boostInfoPopup.setNegativeActionClickListener(this.activity.sendClickListener);
          this.activity.boostInfoPopup.show(localFragmentManager, "fragment_boostPopup");
        }
      }
      else
      {
        new LikeHelper().beginLike(localTribePostInfo, this.activity.pageListener);
      }
    }
  }
}
