/*
 * Loads a user's full-size profile picture for FullProfilePicActivity. The activity's progress bar
 * is shown before the work starts, and the PIC_THREE picture of activity.userId is fetched and
 * decoded off the main thread. The result then goes into the activity's photo view; when there is
 * no bitmap, a default drawable is shown instead.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.ProfilePictureType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

class FullPicLoadTask extends AsyncTask<Void, Void, Bitmap> {

    final FullProfilePicActivity activity;

    FullPicLoadTask(FullProfilePicActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadPicture(params);
    }

    protected Bitmap loadPicture(Void[] params) {



        ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        Bitmap bitmap = null;
        try {
            ProfilePictureType type = ProfilePictureType.PIC_THREE;

            // A null byte array would throw at data.length; as a RuntimeException it is caught
            // below, and the bitmap stays null.
            byte[] data = profileApi.loadProfilePicture(activity.userId, type);

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);


        } catch (RuntimeException e) {
            // The mapped error code is discarded; a failed load simply yields a null bitmap, which
            // leads to the default picture.
            Utils.toErrorCode(e);
        }

        return bitmap;
    }
    @Override
    protected void onPreExecute () {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showPicture(bitmap);
    }


    protected void showPicture(Bitmap bitmap) {
        // Clears the activity's reference to this task before the views are updated.
        activity.loadTask = null;
        activity.progressBar.setVisibility(View.GONE);
        if(bitmap != null) {
            activity.photoView.setImageBitmap(bitmap);
        }
        else{
            activity.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_pic_full));
        }
    }
}
