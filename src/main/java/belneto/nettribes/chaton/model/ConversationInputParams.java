/*
 * Carries the settings used to open a conversation. These are its id, whether back goes home, an
 * optional media id and type, a source label, activity flags, and a tribe, moment and gallery
 * choice. The id is fixed at construction and the media type starts as ChatMediaType.UNKNOWN.
 * Every other field is set afterwards through setters and keeps its Java default until then.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.ChatMediaType;

import java.util.List;

public class ConversationInputParams {

    private String convId;
    private boolean launchHomeOnBack;
    private String mediaId;
    private ChatMediaType mediaType;
    private String source;
    private List<Integer> activityFlags;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Setting the media type here means getMediaType returns UNKNOWN rather than null unless a
     * caller later sets null.
     */
    public ConversationInputParams(String convId) {
        this.convId = convId;
        setMediaType(ChatMediaType.UNKNOWN);
    }

    public String getConvId() {
        return convId;
    }

    public boolean isLaunchHomeOnBack() {
        return launchHomeOnBack;
    }

    /**
     * Null when setActivityFlags was never called; otherwise the list passed to the setter is
     * stored as given.
     */
    public List<Integer> getActivityFlags() {
        return activityFlags;
    }

    public void setLaunchHomeOnBack(boolean launchHomeOnBack) {
        this.launchHomeOnBack = launchHomeOnBack;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setActivityFlags(List<Integer> activityFlags) {
        this.activityFlags = activityFlags;
    }

    /** The story (tribe) and its picture (moment) the conversation is opened from, and whether it opens on the gallery. */
    private String tribeId;
    private String momentId;
    private boolean openGallery;

    /**
     * tribeId, momentId and openGallery have setters only, and toString leaves them out.
     */
    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setOpenGallery(boolean openGallery) {
        this.openGallery = openGallery;
    }

    @Override
    public String toString() {
        // The source field appears in the output under the label mSource.
        return "ConversationInputParams{" +
                "convId='" + convId + '\'' +
                ", launchHomeOnBack=" + launchHomeOnBack +
                ", mediaId='" + mediaId + '\'' +
                ", mediaType=" + mediaType +
                ", mSource='" + source + '\'' +
                ", activityFlags=" + activityFlags +
                '}';
    }

}
