package belneto.nettribes.h;

import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

/** Used to load the presence and to update the background of the view depending on user's status */
public class PresenceLoader {

  WeakReference<View> viewRef;
  String userId;
  
  public PresenceLoader() {
  }

  public void load(View view, String userId) {
    // The tag marks which user the view shows now. The task checks it so that a recycled row does
    // not get another user's presence.
    view.setTag(userId);                        // Set userId as the tag. Help to locate the same view in the list.
    // A weak reference, so a pending task does not keep a discarded view alive.
    this.viewRef = new WeakReference<View>(view);
    this.userId = userId;
    new PresenceTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
