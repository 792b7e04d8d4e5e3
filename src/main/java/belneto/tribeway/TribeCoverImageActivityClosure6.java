/*
 * Opens AddPicturesActivity for the tribe bound to the clicked view, passing its ID and a list of
 * config flags in one Bundle.
 */
package belneto.tribeway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.gallery.AddPicturesActivity;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;

class TribeCoverImageActivityClosure6
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure6(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    Log2.logError("C57_TribeCoverImageActivity", "onclick for add pictures got called");
    // The tag must be a TribeInfoStd; a missing tag makes the getTribeId call below throw.
    TribeInfoStd localTribeInfoStd = (TribeInfoStd)paramView.getTag();
    Intent localIntent = new Intent(this.activity, AddPicturesActivity.class);
    ArrayList<Integer> localArrayList = new ArrayList<>();
    // The two flag values are added in this order under "configFlags"; the receiving screen
    // defines what they mean.
    localArrayList.add(Integer.valueOf(2005));
    localArrayList.add(Integer.valueOf(2004));
    Bundle localBundle = new Bundle();
    localBundle.putString("tribeID", localTribeInfoStd.getTribeId());
    localBundle.putIntegerArrayList("configFlags", localArrayList);
    localIntent.putExtras(localBundle);
    this.activity.startActivity(localIntent);
  }
}
