/*
 * Row view references that ChatMessageAdapter reads from a row's R.id.holder tag and refills on
 * each bind.
 */
package belneto.nettribes.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
        public TextView messageText;
        public TextView timeText;
        public ImageView statusIcon;
        public View dateHeader;
        public TextView dateText;
        public TextView senderName;
        public TextView updateText;
    }
