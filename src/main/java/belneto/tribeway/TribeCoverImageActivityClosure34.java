/*
 * Shows the MoreTribeInformation dialog fragment for the activity's tribe, with no more than one
 * copy attached at a time.
 */
package belneto.tribeway;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.tribedetail.MoreTribeInformation;

class TribeCoverImageActivityClosure34
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure34(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    FragmentManager localFragmentManager = this.activity.getSupportFragmentManager();
    // The tag lookup stops repeated clicks from attaching a second copy while one is already
    // present under "fragment_moreTribeInfo".
    if (localFragmentManager.findFragmentByTag("fragment_moreTribeInfo") == null)
    {
      // A window flag is added before the dialog is shown, and this listener does not clear it.
      this.activity.getWindow().addFlags(2048);
      MoreTribeInformation localMoreTribeInformation = new MoreTribeInformation();
      Bundle localBundle = new Bundle();
      // Uses the activity's tribeId field rather than tribeInfo.
      localBundle.putString("tribeID", this.activity.tribeId);
      localMoreTribeInformation.setArguments(localBundle);
      localMoreTribeInformation.setCancelable(true);
      localMoreTribeInformation.show(localFragmentManager, "fragment_moreTribeInfo");
    }
  }
}
