/*
 * Opens the BoostTribePopUp screen for the activity's current tribe when the bound view is
 * clicked.
 */
package belneto.tribeway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import belneto.nettribes.tribedetail.BoostTribePopUp;

class TribeCoverImageActivityClosure3
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure3(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, BoostTribePopUp.class);
    Bundle localBundle = new Bundle();
    // The tribe ID goes under the "tribeID" key and is read at click time, so tribeInfo must be
    // set before any click.
    localBundle.putString("tribeID", this.activity.tribeInfo.getTribeId());
    localIntent.putExtras(localBundle);
    this.activity.startActivity(localIntent);
  }
}
