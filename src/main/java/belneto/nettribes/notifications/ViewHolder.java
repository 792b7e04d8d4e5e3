package belneto.nettribes.notifications;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views so getView skips repeated findViewById calls on recycled rows.
 */
public class ViewHolder {
   // Time the notification was received on.
   TextView timeText;
   // Main notification text, including the user's name.
   TextView userNameText;
   // Quoted comment text, shown for comment notifications.
   TextView commentText;
   // Missed call icon.
   ImageView missedTribeIcon;
   /**
    * User picture, or the app icon when the notification has no user id.
    */
   ImageView profileIcon;

   final NotificationsActivity activity;

   protected ViewHolder(NotificationsActivity activity) {
      this.activity = activity;
   }
}
