/*
 * Opens the TribeInfoComments screen for the activity's tribe when the indicator view is clicked.
 */
package belneto.tribeway;

import android.content.Intent;
import android.view.View;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.tribedetail.TribeInfoComments;

class TribeCoverImageActivityClosure33
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure33(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    Intent localIntent = new Intent(this.activity, TribeInfoComments.class);
    // This screen takes the ID as a direct extra under "TRIBE_ID", while other screens here get
    // "tribeID" inside a Bundle.
    localIntent.putExtra("TRIBE_ID", this.activity.tribeInfo.getTribeId());
    this.activity.startActivity(localIntent);
  }
}
