/*
 * Toggles the like on the post bound to the clicked view. The view's tag holds the TribePostInfo,
 * and LikeHelper applies the opposite of the current liked state, reporting through the activity's
 * page listener.
 */
package belneto.tribeway;

import android.view.View;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.callbacks.LikeHelper;

class TribeCoverImageActivityClosure37
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure37(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    TribePostInfo localTribePostInfo = (TribePostInfo)paramView.getTag();
    // A view with no tag is ignored.
    if (localTribePostInfo != null)
    {
      LikeHelper localLikeHelper = new LikeHelper();
      // Only TRUE counts as liked; FALSE or any other value leads to a like being applied.
      if (C57Boolean.TRUE == localTribePostInfo.getHaveLiked()) {
        localLikeHelper.applyLikeResult(localTribePostInfo, this.activity.pageListener, C57Boolean.FALSE);
      } else {
        localLikeHelper.applyLikeResult(localTribePostInfo, this.activity.pageListener, C57Boolean.TRUE);
      }
    }
  }
}
