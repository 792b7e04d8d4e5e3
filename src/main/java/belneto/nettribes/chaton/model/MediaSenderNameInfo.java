/*
 * A text color span that also carries a sender name. Equality and hashing use only the name, so
 * two spans with the same name and different colors compare equal. The name must be non-null for
 * equals and hashCode to work.
 */
package belneto.nettribes.chaton.model;

import android.text.style.ForegroundColorSpan;

public class MediaSenderNameInfo extends ForegroundColorSpan {
    private String senderName;

    public MediaSenderNameInfo(String senderName, int color) {
        super(color);
        this.senderName = senderName;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaSenderNameInfo)) {
            return false;
        }
        MediaSenderNameInfo anotherMediaSenderNameInfo = (MediaSenderNameInfo) obj;
        return this.senderName.equals(anotherMediaSenderNameInfo.getSenderName());

    }

    @Override
    public int hashCode() {
        return this.senderName.hashCode();
    }

}
