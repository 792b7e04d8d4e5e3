/*
 * Shows a popup menu of tribe actions anchored at the clicked view, whose tag supplies the tribe.
 * Changing visibility builds a VisibilityController on the activity, gives it the tribe's
 * participants and asks it to choose visibility. Deleting opens a confirm dialog whose callback
 * fires APP_HOME. The retribe handler restarts the tribe with a RestartLiveTribeTask kept in the
 * activity's locationTask field, showing loading through timerTask before the task and cancelling
 * it afterwards.
 */
package belneto.tribeway;

import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.restart.RestartLiveTribeTask;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.DeleteTribeDialog;
import belneto.nettribes.wall.OnTribeDeletedListener;

import java.util.List;

class TribeCoverImageActivityClosure7
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure7(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    final TribeInfoStd localTribeInfoStd = (TribeInfoStd)paramView.getTag();
    PopupMenu localPopupMenu = new PopupMenu(this.activity, paramView);
    localPopupMenu.getMenuInflater().inflate(R.menu.popup_menu, localPopupMenu.getMenu());
    // The retribe item stays in the inflated menu but hidden, so it cannot be chosen from this
    // menu.
    localPopupMenu.getMenu().findItem(R.id.retribe).setVisible(false);
    localPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem paramAnonymousMenuItem)
      {
        switch (paramAnonymousMenuItem.getItemId())
        {
        // Breaking out of the switch is what leads to the participant and visibility code after
        // it.
        case R.id.change_visibility: 
          break;
        case R.id.retribe: 
          Log2.logAtLevel("C57_TribeCoverImageActivity", "Tribe Id is" + localTribeInfoStd.getTribeId(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
          // When a tribe is already current, the restart is skipped and the handler returns true
          // without reaching the visibility code.
          if (activity.app.getCurrentTribe() == null)
          {
            // Only these four tribe types start a restart; any other type does nothing in the
            // inner switch.
            switch (localTribeInfoStd.getTribeType())
            {
            case PLAYLIST_POST: 
            case PICTURE: 
            case LIVE: 
            case SELFIE: 
              // The task is stored on the activity while it runs, and restoreTribe sets the field
              // back to null when it is done.
              activity.locationTask = new RestartLiveTribeTask(activity.app)
              {
                @Override
                protected void onPostExecute(Void paramAnonymous2Void)
                {
                  // Sends the finished result through restoreTribe, so super.restoreTribe runs
                  // before the cleanup in the override.
                  restoreTribe(paramAnonymous2Void);
                }
                
                @Override
                protected void onPreExecute()
                {
                  // timerTask must already be set when the task starts, because it is used here
                  // without a check.
                  TribeCoverImageActivityClosure7.this.activity.timerTask.showLoading(TribeCoverImageActivityClosure7.this.activity, "", null, false);
                  super.onPreExecute();
                }
                
                @Override
                protected void restoreTribe(Void paramAnonymous2Void)
                {
                  super.restoreTribe(paramAnonymous2Void);
                  // The loading state is cancelled only if timerTask exists, and the field is then
                  // cleared so a later restart can store a new task.
                  if (TribeCoverImageActivityClosure7.this.activity.timerTask != null) {
                    TribeCoverImageActivityClosure7.this.activity.timerTask.cancel();
                  }
                  TribeCoverImageActivityClosure7.this.activity.locationTask = null;
                }
              };
              activity.locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TribeInfoStd[] { localTribeInfoStd });
              break;
            default: 
              break;
            }
            // leaving the outer switch continues with the visibility chooser below
            break;
          }
          return true;
        case R.id.delete_trials: 
        {
          OnTribeDeletedListener localOnTribeDeletedListener = new OnTribeDeletedListener()
          {
            @Override
            public void onTribeDeleted(String paramAnonymous2String)
            {
              activity.app.getSessionManager().fireTrigger(UiEvent.APP_HOME);
            }
          };
          new DeleteTribeDialog(localTribeInfoStd, activity.app, activity, localOnTribeDeletedListener).showConfirmDialog();
          return true;
        }
        default: 
          // Returning false tells the menu that this listener did not handle the item.
          return false;
        }
        // Participants come from the activity's tribeInfo, not from the tapped view's tag.
        List<UserProfileStd> localList = activity.tribeInfo.getParticipants();
        // Every pass replaces any earlier controller, and collectParticipantIds must run before
        // chooseVisibility.
        activity.resultHandler = new VisibilityController(activity, activity.tribeInfo, activity.app, activity);
        activity.resultHandler.collectParticipantIds(localList);
        activity.resultHandler.chooseVisibility();
        return true;
      }
    });
    localPopupMenu.show();
  }
}
