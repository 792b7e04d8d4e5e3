/*
 * Opens the TribeInfoComments screen for the activity's tribe on a plain view click, passing the
 * tribe ID under "TRIBE_ID".
 */
package belneto.tribeway;

import android.content.Intent;
import android.view.View;

import belneto.nettribes.tribedetail.TribeInfoComments;

class TribeCoverImageActivityClosure36
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure36(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, TribeInfoComments.class);
    // The tribe ID is read from tribeInfo at click time, not when the listener is built, so
    // tribeInfo must be set by then.
    localIntent.putExtra("TRIBE_ID", this.activity.tribeInfo.getTribeId());
    this.activity.startActivity(localIntent);
  }
}
