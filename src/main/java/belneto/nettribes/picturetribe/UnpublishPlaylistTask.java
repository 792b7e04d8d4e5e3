package belneto.nettribes.picturetribe;

import android.content.Context;

import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.TribeStatus;

/**
 * Reuses the delete flow but, before the local file and server delete, sets the tribe published,
 * marks its cover created and deletes its unprocessed content.
 */
public class UnpublishPlaylistTask extends DeletePlaylistTask {

    public UnpublishPlaylistTask( String tribeId, PlaylistTaskCallback callback, String tribeName, Context c ) {
        super( tribeId, callback, tribeName, c);
    }

    @Override
    protected void deleteEntry() {
        // Steps run in order; an exception here skips the remaining steps and is only logged by
        // doInBackground, which still deletes the file and tribe.
        tribeApi.updateTribeStatus( TribeStatus.PUBSLISHED, tribeId );
        tribeApi.updateCoverPhotoStatus( CoverPhotoStatus.CREATED, tribeId );
        tribeApi.deleteUnprocessedContents( tribeId );
    }


}
