/*
 * Tags a TextView with a user id and holds it only weakly. It then starts a UserNameLoader that
 * later fills in the display name if the view still carries that id.
 */
package belneto.nettribes.profile;

import android.os.AsyncTask;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class UserNameBinder {
    WeakReference<TextView> viewRef;
    String userId;

    public void bind(TextView child, String userId) {
        child.setTag(userId);
        viewRef = new WeakReference<TextView>(child);
        this.userId = userId;

        new UserNameLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
