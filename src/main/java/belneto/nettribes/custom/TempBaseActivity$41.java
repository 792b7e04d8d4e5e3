/*
 * Click listener that dismisses the popup window it was built with, whichever view was clicked.
 */
package belneto.nettribes.custom;

import android.view.View;
import android.widget.PopupWindow;

class TempBaseActivity$41
  implements View.OnClickListener
{
  final TempBaseActivity activity;
  final PopupWindow popupWindow;
  
  TempBaseActivity$41(TempBaseActivity activity, PopupWindow popupWindow)
  {
    this.activity = activity;
    this.popupWindow = popupWindow;
  }
  
  @Override
  public void onClick(View view)
  {
    this.popupWindow.dismiss();
  }
}
