package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

/**
 * Connection listener of the participant rows: once an invite, accept or reject has gone
 * through, the tribe details are loaded again so the rows show the new connection status.
 */
class MoreTribeInformationClosure9 extends NoOpContactSearchListener {

    MoreTribeInformationClosure9(MoreTribeInformation moreTribeInformation) {
        super(moreTribeInformation);
    }

    @Override
    public void refreshView() {
        if (null != owner.getActivity()) {
            new LoadTribeTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
