/*
 * Reacts to the results of follow operations on the tribe cover screen by updating the activity it
 * holds. An error is logged, and a not-found result also shows a connection error message. A state
 * change rebinds the follow controls and fetches two profiles again. A per-user update is passed
 * on to the activity's follower status.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.contactsearch.FollowCallback;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

class TribeCoverImageActivityClosure29
  implements FollowCallback
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure29(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onFollowError(ResultCode paramResultCode)
  {
    Log2.logError("C57_TribeCoverImageActivity", "followOpsRefreshIntf failed with error code " + paramResultCode);
    // Only RESOURCE_NOT_FOUND reaches the user; every other result code is only logged.
    if (ResultCode.RESOURCE_NOT_FOUND == paramResultCode)
    {
      NApplication localNApplication = (NApplication)this.activity.getApplicationContext();
      localNApplication.showUiText(localNApplication.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
    }
  }
  
  @Override
  public void onFollowStateChanged(boolean paramBoolean)
  {
    Log2.logError("C57_TribeCoverImageActivity", "refreshView called with status " + paramBoolean);
    Utils.bindFollowState(paramBoolean, this.activity.statusView, this.activity.menuClickListener, this.activity.app, this.activity.coverImageView);
    // Each profile gets its own ProfileFetchTask on the shared thread pool, one for the host and
    // one for the current user, so the two can finish in either order.
    new ProfileFetchTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { this.activity.hostUserId });
    new ProfileFetchTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { this.activity.app.getSelfId() });
  }
  
  @Override
  public void onFollowUpdated(String paramString, boolean paramBoolean)
  {
    Log2.logError("C57_TribeCoverImageActivity", "followOpsRefreshIntf updateUserInfo called for userID " + paramString + "status " + paramBoolean);
    this.activity.setFollowerStatus(paramString, paramBoolean);
  }
}
