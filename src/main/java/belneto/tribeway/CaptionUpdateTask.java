/*
 * Saves the caption typed into a page's input field to the server while a loading dialog is shown,
 * then updates the page's caption display. doInBackground reads the holder and its page. If the
 * trimmed text equals the stored caption it skips the network call; otherwise it calls
 * editImageCaption and stores the returned tribe info on the activity. onPostExecute closes the
 * dialog. On success it writes the caption into the page and the holder's views; on failure it
 * shows an error toast.
 */
package belneto.tribeway;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class CaptionUpdateTask extends AsyncTask<CoverImageViewHolder, Void, ResultCode> {
    LoadingDialog progressDialog;
    String caption;
    CoverPage page;
    CoverImageViewHolder holder;
    /**
     * Starts as FAILURE and is set in doInBackground. onPostExecute reads this field rather than
     * its argument, which carries the same value.
     */
    ResultCode status = ResultCode.FAILURE;
    final TribeCoverImageActivity activity;
    CaptionUpdateTask(TribeCoverImageActivity activity) {
        this.activity = activity;
        this.progressDialog = new LoadingDialog(activity);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.showLoading(activity,"",null,false);
    }
    @Override
    protected ResultCode doInBackground(CoverImageViewHolder... params)  {
        // Only the first holder is used, and the page is looked up by that holder's index.
        holder = params[0];
        page = activity.pageItems.get(holder.index);
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        caption = holder.commentInput.getText().toString().trim();
        String oldCaption = page.getCaption();
        // An unchanged caption counts as success without a server call, so no analytics event is
        // logged for it.
        if(caption == null ? oldCaption == null : caption.equals(oldCaption)) {
            status = ResultCode.SUCCESS;
        }
        else {
            try {
                activity.tribeInfo = tribeApi.editImageCaption(activity.tribeId, page.getImageId(),caption);
                status = ResultCode.SUCCESS;

            } catch (RuntimeException e) {
                // The exception becomes a result code and the page's caption is left as it was;
                // analytics below is still logged for the attempt.
                status = Utils.toErrorCode(e);
                Log2.logInfo("C57_TribeCoverImageActivity", " Failed to update caption");
            }

            logAnalytics();
        }
        return status;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        Log2.logAtLevel("C57_TribeCoverImageActivity", "OnPostExcute update caption", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if(ResultCode.SUCCESS == status ) {
            page.setCaption(caption);
            if(caption != null) {
                holder.emojiBodyText.setText(caption);
            }
            else {
                holder.emojiBodyText.setText(" ");
            }
            holder.emoticonsPanel.setVisibility(View.GONE);
            // The caption container is shown only while the overlay controls are visible, and the
            // edit button only for the user's own tribe.
            if(activity.isControlsVisible) holder.container.setVisibility(View.VISIBLE);
            if(activity.isOwnTribe) {
                holder.divider.setVisibility(View.VISIBLE);
            }else{
                holder.divider.setVisibility(View.GONE);
            }
            holder.selected = false;
        } else {
            activity.app.showUiText("Error in updating image caption", MessageType2.TOAST, 2000, true, false);
        }

    }
    private void logAnalytics(){
        HashMap<String, String> params;
        // Runs before onPostExecute stores the new caption, so it looks at the old one. Any old
        // caption other than null or a single space counts as "Edit"; otherwise the event is
        // "add".
        boolean edit = page.getCaption() != null && !page.getCaption().equals(" ") ? true : false;
        params = new HashMap<String, String>();
        if(edit)
            params.put("IsAdded", "Edit");
        else
            params.put("IsAdded", "add");
        params.put("CaptionSize",FlurryUtils.toRangeLabel(caption.length()));
        params.put("CaptionPlace","trails");
        FlurryUtils.logFlurryEvent("TwCaptionAdded", params);
    }

}
