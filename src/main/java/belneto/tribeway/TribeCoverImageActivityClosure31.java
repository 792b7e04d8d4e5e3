package belneto.tribeway;

import android.view.View;

class TribeCoverImageActivityClosure31
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure31(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Closes the connect-with-host popup (its Cancel); connectHostPopup must be set before this listener can fire.
    this.activity.connectHostPopup.dismiss();
  }
}
