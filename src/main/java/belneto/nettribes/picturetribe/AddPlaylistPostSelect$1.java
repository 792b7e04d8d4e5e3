/*
 * Callback for UpdatePlaylistInfoTask in AddPlaylistPostSelect. A successful update continues to
 * onUploadFinished, which starts publishing; the result string is ignored.
 */
package belneto.nettribes.picturetribe;

class AddPlaylistPostSelect$1 implements PlaylistTaskCallback {
    final AddPlaylistPostSelect outer;

    AddPlaylistPostSelect$1(AddPlaylistPostSelect select) {
        outer = select;
    }

    @Override
    public void onSuccess(String result) {
    	outer.onUploadFinished();
    }

    @Override
    public void onFailure() {
    }
}
