/*
 * Image media built from a stored media row: the id, type and URI state go to ChatMediaInfo, the
 * preview bytes and local path are copied from the row, and the source path comes from the caller.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.Entity.ChatMediaTable;

public class ChatImageMedia extends ChatMediaInfo {

    private byte[] preview;
    private String localPath;
    private String imgSrcPath;

    public ChatImageMedia(ChatMediaTable table, String imgSrcPath, String fromId,
            boolean isSelf, String currCursor, String imageCaption) {
        // The caption comes from imageCaption and no spannable caption is set; isSelf lands in the
        // inherited missing-media flag.
        super(table.getMediaId(), table.getMediaType(), imageCaption, null,
                table.getUriState(), fromId, isSelf, currCursor);

        preview = table.getPreview();
        localPath = table.getMediaLocalPath();
        this.imgSrcPath = imgSrcPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getImgSrcPath() {
        return imgSrcPath;
    }

    public void setImgSrcPath(String imgSrcPath) {
        this.imgSrcPath = imgSrcPath;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes to it are seen by every
     * holder of this object.
     */
    @Override
    public byte[] getPreview() {
        return preview;
    }

    public void setPreview(byte[] preview) {
        this.preview = preview;
    }

}
