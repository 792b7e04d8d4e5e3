/*
 * Holds a folder id and a folder link, both fixed once the constructor runs, and exposes them
 * through getters and a toString that prints both.
 */
package jalvivan.chat.api.model;

public class DriveFolderPramas {

    private final String folderId;
    private final String folderLink;

    public DriveFolderPramas(String folderId, String folderLink) {
        super();
        this.folderId = folderId;
        this.folderLink = folderLink;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderLink() {
        return folderLink;
    }

    @Override
    public String toString() {
        return "DriveFolderPramas [folderId=" + folderId + ", folderLink=" + folderLink + "]";
    }
}
