/*
 * Deletes a cancelled playlist's ReTribe off the UI thread, using the tribeApi held by the
 * cancelled AddPlaylistTask; a null tribeId makes it do nothing.
 */
package belneto.nettribes.picturetribe;

import android.os.AsyncTask;

class CancelPlaylistTask extends AsyncTask<Void, Void, Void> {

    final AddPlaylistTask parentTask;
    String tribeId;

    public CancelPlaylistTask(AddPlaylistTask parentTask, String tribeId ) {
        this.parentTask = parentTask;
        this.tribeId= tribeId;
    }

    @Override
    protected Void doInBackground(Void... args) {
        if( tribeId != null )
        {
            parentTask.tribeApi.deleteReTribe(tribeId);
        }
        return null;
    }
}
