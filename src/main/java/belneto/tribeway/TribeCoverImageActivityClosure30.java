/*
 * Reports the outcome of a connection request to the tribe host on the activity. The refresh path
 * stops the timer and closes the connect-with-host popup. A failure shows a fixed toast, and a
 * status update shows a toast only when the request was sent.
 */
package belneto.tribeway;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.contactsearch.ConnectionOpsListener;
import belneto.nettribes.contentprovider.ResultCode;

class TribeCoverImageActivityClosure30
  implements ConnectionOpsListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure30(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void refreshView()
  {
    // Both timerTask and connectHostPopup must be non-null when this runs.
    this.activity.timerTask.cancel();
    this.activity.connectHostPopup.dismiss();
  }
  
  @Override
  public void showError(ResultCode paramResultCode)
  {
    // The result code is not inspected, so every error shows the same 3.5-second toast.
    this.activity.app.showUiText("Could not send connection Request. Please try again later", MessageType2.TOAST, 3500, true, false);
  }
  
  @Override
  public void updateStatus(String paramString, ConnectionStatus paramConnectionStatus)
  {
    if (paramConnectionStatus == ConnectionStatus.REQUEST_SENT) {
      this.activity.app.showUiText("Connection request sent", MessageType2.TOAST, 2000, true, false);
    }
  }
}
