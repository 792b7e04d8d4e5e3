/*
 * Leaves the conversation held by a ChatOnDetails screen in the background, showing a loading
 * dialog first and reporting the outcome as a ResultCode. A RuntimeException from the exit is
 * logged with the conversation id and becomes FAILURE; otherwise the result is SUCCESS. On failure
 * the dialog is cancelled and a connection error text is shown, while on success the dialog is
 * left open here. In every case, including cancellation, details.exitTask is reset to null.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Class Description :perform the background task of killing the conversation as soon as user
 * wants to exit from it.
 */
class ExitConversationTask extends AsyncTask<Void, Void, ResultCode> {
    final ChatOnDetails details;

    ExitConversationTask(ChatOnDetails details) {
        this.details = details;
    }

    @Override
    protected void onPreExecute() {

        details.progressDialog.showLoading(details, "Exiting Group...", "", false);
    }

    @Override
    protected ResultCode doInBackground(Void... paramVarArgs) {

        try {

            details.conversation.exitConversation();
        } catch (RuntimeException e) {
            Log2.logAtLevel(ChatOnDetails.LOG, "Failed to exit conversation. ConvId: " + details.conversationId,
                LogLevel.APP_LOG_LEVEL_ERROR);
            // The value returned here is discarded; only the FAILURE code reaches the UI thread.
            Utils.toErrorCode(e);
            return ResultCode.FAILURE;
        }

        return ResultCode.SUCCESS;
    }

    @Override
    protected void onCancelled() {

        details.progressDialog.cancel();
        details.exitTask = null;
    }

    @Override
    protected void onPostExecute(ResultCode result) {

        handleExitResult(result);
    }

    protected void handleExitResult(ResultCode result) {

        if (ResultCode.SUCCESS != result) {
            details.progressDialog.cancel();
            details.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true,
                false);
        }
        details.exitTask = null;
    }

}
