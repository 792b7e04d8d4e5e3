/*
 * Publishes a playlist post in the background and then closes out the tribe. doInBackground first
 * runs StartPublishTask's work, then marks the cover photo as created and ends the tribe through
 * tribeApi, both keyed by the select screen's tribeId. onPostExecute records analytics from the
 * select screen's fields, runs the parent's completion step, shows a toast and fires the
 * APP_HOME_TRIBE_END trigger with the tribe id.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.CoverPhotoStatus;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.StartPublishTask;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TrackerType;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.List;

class PlaylistUploadTask extends StartPublishTask{
    /**
     * Taken from picPathArray's size at construction and reported as NumPicsAdded.
     */
    private int picCount = 0;
    final PlaylistPostSelect selectScreen;
    public PlaylistUploadTask(PlaylistPostSelect selectScreen,NApplication app,
            Context context, String userShareId, String title, String description,
            TribeVisibility visibility,
            List<String> userList, String tributeFolderId, String thumbPath,TribeKind tribeKind,
            ArrayList<GalleryImage> picPathArray, int coverIndex,Bitmap bitmap) {
        super(app, context, userShareId,title, description, visibility, null, userList,
                tributeFolderId, thumbPath,tribeKind, picPathArray, coverIndex,bitmap);
        this.selectScreen=selectScreen;
        picCount = picPathArray.size();
    }
    @Override
    protected Void doInBackground(Void... params) {
        super.doInBackground(params);
        
        try {
            // Runs only after the parent's background work returns; the status update comes before
            // endTribe, and a failure in the status update skips endTribe.
            tribeApi.updateCoverPhotoStatus(CoverPhotoStatus.CREATED, selectScreen.tribeId);
            tribeApi.endTribe(selectScreen.tribeId);
        } catch (RuntimeException e) {
              // Only RuntimeException is caught here; it is mapped to a ResultCode for the log,
              // and the task still returns null, so onPostExecute runs the same way after a
              // failure.
              ResultCode error_code = Utils.toErrorCode(e);
              Log2.logAtLevel(ImageSelectBase.logTag, "call to web server for ending post playlist Failed: "+error_code, LogLevel.APP_LOG_LEVEL_ERROR);
              return null;
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result){
        
            // The uploaded flag is true exactly when the select screen has a cover URI.
            if(selectScreen.coverUri == null) {
                selectScreen.analyticsParams.put("playList~Uploaded", String.valueOf(false));
            } else {
                selectScreen.analyticsParams.put("playList~Uploaded", String.valueOf(true));
            }
            // A null description counts as length 0 before bucketing; the title has no such check
            // and must be non-null.
            int descLen = 0;
            if(selectScreen.tribeDescription != null) {
                descLen = selectScreen.tribeDescription.length();
            }
            // Lengths and the picture count are reported as FlurryUtils range labels, not as raw
            // numbers.
            selectScreen.analyticsParams.put("tribeDescLength", FlurryUtils.toFourthRangeLabel(descLen));
            selectScreen.analyticsParams.put("tribeTitleLength", FlurryUtils.toThirdRangeLabel(selectScreen.tribeTitle.length()));
            selectScreen.analyticsParams.put("NumPicsAdded", FlurryUtils.toDurationLabel(picCount));
            // The same event name goes to Flurry, its debug logger, AppsFlyer and the Google
            // Analytics app tracker.
            FlurryAgent.logEvent("TwPlaylistPost", selectScreen.analyticsParams);
            FlurryUtils.logEventDebug("TwPlaylistPost", selectScreen.analyticsParams);

            AppsFlyerLib.sendTrackingWithEvent(application, "TwPlaylistPost", "");

            Tracker t = application.getTracker(
                    TrackerType.APP_TRACKER);
            // Advertising id collection is switched on for this tracker before the event is sent.
            t.enableAdvertisingIdCollection(true);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("TwPlaylistPost")
                    .build());
            // The parent's completion step runs after analytics and before the toast.
            super.onPostExecute(result);
            Toast.makeText(application,"Your story will be uploaded shortly", Toast.LENGTH_LONG).show();
            try {
                TriggerWithArgs TriggerWithArgs = new TriggerWithArgs<> (
                        UiEvent.APP_HOME_TRIBE_END,
                        String.class, Integer.class);
                // The trigger arguments are the tribe id as a String and 2041 as an Integer,
                // matching the types given to TriggerWithArgs; any exception here is printed and
                // ignored.
                application.getSessionManager().fireTriggerWithArgs(TriggerWithArgs, selectScreen.tribeId, Integer.valueOf(2041));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
    }
 
}
