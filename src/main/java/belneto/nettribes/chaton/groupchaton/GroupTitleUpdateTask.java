/*
 * Renames a group on the server and returns the outcome to GroupTitleChangeActivity. A
 * LoadingDialog2 is created and shown before the work starts. The background step reshares the
 * tribe under the new name and evicts it from the content API, mapping any exception to FAILURE.
 * Afterwards the dialog is cancelled and the activity is finished with code 1 on success, or 0
 * with a failure message; the new name is passed either way.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

import java.util.Date;

class GroupTitleUpdateTask extends AsyncTask<Void, Void, ResultCode> {
    final GroupTitleChangeActivity activity;
    private String newName;
    private String groupId;
    /**
     * Created in onPreExecute, so it is only set once the task has been executed.
     */
    protected LoadingDialog2 progressDialog;

    @Override
    protected ResultCode doInBackground(Void... params) {
        return updateGroupName(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onUpdateResult(result);
    }

    public GroupTitleUpdateTask(GroupTitleChangeActivity activity, String newName,
            String groupId) {
        super();
        this.activity = activity;
        this.newName = newName;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new LoadingDialog2(activity);
        progressDialog.showMessage(activity, "", "");
    }

    protected ResultCode updateGroupName(Void... arg0) {

        try {
            updateGroupNameOnServer();

        } catch (Exception e) {
            return ResultCode.FAILURE;
        }

        return ResultCode.SUCCESS;

    }

    protected void onUpdateResult(ResultCode result) {
        super.onPostExecute(result);

        progressDialog.cancel();

        GroupTitleChangeActivity.LOG.info("Error code after doInBackground: " + result);

        // Comparing from the SUCCESS constant means a null result counts as failure.
        if (!(ResultCode.SUCCESS).equals(result)) {

            activity.finishWithResult(0,
                "Failed to update group name", newName);

        } else {

            activity.finishWithResult(1, "", newName);
        }

    }

    private void updateGroupNameOnServer() {

        final ApiFacade api =
            ApiClientHolder.getInstance().getApi();

        final TribeApi tribeApi = api.getTribeApi();
        final TribeContentApi tribeContentApi = api.getTribeContentApi();

        final long groupJoinTime = new Date().getTime();

        // The rename goes first so that the eviction follows the server change.
        tribeApi.reshareTribe(activity.convId, newName, "");
        tribeContentApi.evictTribe(activity.convId);

        GroupTitleChangeActivity.LOG.info("Group name updated, newName: " + newName);
    }

}
