/*
 * Updates a playlist by restarting its tribe with the given images and files instead of replacing
 * its contents. The tribe info comes from the content API's cache, and the dialog and callback
 * handling are inherited.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;

import java.io.File;
import java.util.List;

public class UpdatePlaylistInfoTask extends UpdatePlaylistEntryTask {


    public UpdatePlaylistInfoTask( String tribeId , PlaylistTaskCallback callback, List<GalleryImage> selectedImages, List<File> targettedFileList, Context context ) {
        super(tribeId, callback , selectedImages ,targettedFileList, context);

    }

    @Override
    protected void updateTribe( )
    {

        TribeContentApi tribeService = ApiClientHolder.getInstance().getApi().getTribeContentApi();

        // There is no null check: a tribe missing from the cache is passed to
        // restartTribeWithContents as null.
        TribeInfoStd tribeInfo = tribeService.getCachedTribe(tribeId);

        tribeApi.restartTribeWithContents(tribeInfo, mediaList, files);
    }


}
