package belneto.nettribes.chaton;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of the conversation list: cover, title, latest message, gather line and the
 * strip of up to five media thumbnails with their unread counts and tag marks.
 */
class ConversationViewHolder {

    /**
     * Adapter that built this holder.
     */
    final ConversationListAdapter adapter;

    ImageView conversationCoverImage;
    TextView convTitle;
    ImageView unattendedMessageIndicator;
    TextView unReadMsgsCount;
    ImageView latestMessageStatus;
    TextView latestMessage;
    TextView mLastMessageTimeStamp;
    TextView gatherInfoView;
    LinearLayout conversationImageRoot;
    /**
     * The five thumbnail slots, in row order. The nth image, count, unattended logo and shadow
     * belong to the same slot.
     */
    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;
    ImageView fourthImage;
    ImageView fifthImage;
    TextView firstImageCount;
    TextView secondImageCount;
    TextView thirdImageCount;
    TextView fourthImageCount;
    TextView fifthImageCount;
    ImageView firstImageUnattendedLogo;
    ImageView secondImageUnattendedLogo;
    ImageView thirdImageUnattendedLogo;
    ImageView fourthImageUnattendedLogo;
    ImageView fifthImageUnattendedLogo;
    RelativeLayout imageShadow1;
    RelativeLayout imageShadow2;
    RelativeLayout imageShadow3;
    RelativeLayout imageShadow4;
    RelativeLayout imageShadow5;
    /**
     * Label with the count of media beyond the thumbnails shown.
     */
    TextView more;

    ConversationViewHolder(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }
}
