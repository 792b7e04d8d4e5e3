/*
 * Binds each row of a list of user ids to a picture view and a name view. getView reuses or
 * inflates the row, tags the picture view with the row's user id and starts one background task
 * per bind; the task fetches the display name and first profile picture through the shared API
 * client. The results are applied on the UI thread only if the picture view still carries the same
 * id, so a recycled row does not get an earlier user's data.
 */
package belneto.nettribes.chaton.youtubemedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.ProfilePictureType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

import java.util.List;

/**
 * Rows of the gather participant list: each participant's picture and name, fetched by user id
 * off the UI thread.
 */
public class YouTubeThumbnailAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final int layoutId;

    public YouTubeThumbnailAdapter(Activity activity, int layoutId, List<String> userIds) {
        super(activity, layoutId, userIds);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; otherwise the layout is inflated without being attached, since
        // the list attaches the row itself.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        }
        final String userId = getItem(position);
        final ImageView picture = (ImageView) view.findViewById(R.id.participant_profile_image);
        final TextView name = (TextView) view.findViewById(R.id.participant_name);
        picture.setTag(userId);
        // Clears the previous user's name until this fetch returns.
        name.setText("");
        // The thread pool lets several rows load at once instead of queueing on the default serial
        // executor.
        new AsyncTask<Void, Void, Void>() {
            String displayName;
            Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... params) {
                // Both fetches share one try, so a failure on the profile call leaves both results
                // null and the row keeps its blank name.
                try {
                    displayName = ApiClientHolder.getInstance().getApi().getProfileApi()
                            .getProfile(userId).getDisplayName();
                    byte[] pic = ApiClientHolder.getInstance().getApi().getProfileApi()
                            .loadProfilePicture(userId, ProfilePictureType.PIC_ONE);
                    if (pic != null) {
                        bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                    }
                } catch (RuntimeException e) {
                    Log2.logError("UI_YouTubeThumbnailAdapter", "Unable to load participant " + userId + ": " + e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The row may have been reused for another participant meanwhile.
                if (!userId.equals(picture.getTag())) {
                    return;
                }
                if (displayName != null) {
                    name.setText(displayName);
                }
                if (bitmap != null) {
                    picture.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }
}
