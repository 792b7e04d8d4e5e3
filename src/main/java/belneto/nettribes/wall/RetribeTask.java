/*
 * Runs a tribe restart for a TribeTrails fragment. It shows the fragment's loading dialog before
 * the inherited work starts, and when the result arrives it cancels that dialog and clears the
 * fragment's retribeTask field so a later restart can be stored there.
 */
package belneto.nettribes.wall;

import belneto.nettribes.tribe.restart.RestartLiveTribeTask;
import belneto.nettribes.uicontroller.NApplication;

class RetribeTask
        extends RestartLiveTribeTask {

    final TribeTrails trails;

    RetribeTask(TribeTrails trails, NApplication app) {
        super(app);
        this.trails = trails;
    }

    @Override
    protected void onPreExecute() {
        trails.progressDialog.showLoading(trails.getActivity(), "", null,
                false
        );
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void result) {
        restoreTribe(result);

    }

    @Override
    protected void restoreTribe(Void result) {
        super.restoreTribe(result);
        if (trails.progressDialog != null) {
            trails.progressDialog.cancel();
        }
        trails.retribeTask = null;
    }
}
