/*
 * Reshares the tribe with the stored ID, title and description on a worker thread. Then, on the UI
 * thread, it writes the returned title and description into the owner's text views and into
 * owner.tribeInfo. A blocking dialog with empty text covers the whole call and is cancelled on
 * both outcomes. Failure is signalled only by a null result.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.text.TextUtils;

import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

/**
 * Reshares the tribe with title and description, caches the returned info, and copies its title and
 * description into the owner.
 */
class TribeInfoTask extends AsyncTask<Void, Void, TribeInfoStd> {
    final MoreTribeInformation owner;
    LoadingDialog2 progressDialog;
    private String description;
    private String tribeId;
    private String title;

    public TribeInfoTask(
            MoreTribeInformation moreTribeInformation, String tribeId,
            String title, String description) {
        this.owner = moreTribeInformation;
        this.progressDialog = new LoadingDialog2(this.owner.getActivity());
        this.tribeId = tribeId;
        this.title = title;
        this.description = description;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.showMessage(this.owner.getActivity(), "", "");
    }

    /**
     * The code from Utils.toErrorCode is not kept, so any RuntimeException becomes a null result.
     * On success the response is cached under its own tribe ID before it is returned.
     */
    protected TribeInfoStd fetchDetails(Void... params) {
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi()
                .getTribeApi();
        TribeInfoStd tribeInfoStd;
        try {
            tribeInfoStd = tribeApi.reshareTribe(this.tribeId,
                    this.title, this.description);
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
            return null;
        }
        this.owner.app.getTribeInfoCache().put(tribeInfoStd.getTribeId(),
                tribeInfoStd);
        return tribeInfoStd;
    }

    protected void onInfoLoaded(TribeInfoStd tribeInfo) {
        if (tribeInfo == null) {
            this.progressDialog.cancel();
            return;
        }
        this.owner.tribeTitleText.setText(tribeInfo.getTribeTitle());
        // An empty or null description clears the view, so text from the earlier tribe does not
        // remain.
        if (TextUtils.isEmpty(tribeInfo.getTribeDescription())) {
            this.owner.tribeDescText.setText("");
        } else {
            this.owner.tribeDescText
                    .setText(tribeInfo.getTribeDescription());
        }
        // owner.tribeInfo must already be set. Only title and description are copied into it; the
        // rest of the returned info reaches only the cache.
        this.owner.tribeInfo.setTribeTitle(tribeInfo.getTribeTitle());
        this.owner.tribeInfo.setTribeDescription(tribeInfo
                .getTribeDescription());
        this.progressDialog.cancel();
        super.onPostExecute(tribeInfo);
    }

    @Override
    protected TribeInfoStd doInBackground(Void... arg0) {
        return fetchDetails();
    }

    @Override
    protected void onPostExecute(TribeInfoStd result) {
        onInfoLoaded(result);

    }
}
