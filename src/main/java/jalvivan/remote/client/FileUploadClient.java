/*
 * Obtains signed upload handles from the file-upload API, sends raw bytes to a path, and asks the
 * server to mark a file publicly readable, returning its URL string. Each handle request posts the
 * file name wrapped in the API's own StringBuffer model and reads back a GcsFileHandle. The three
 * handle methods differ only in the endpoint path built from the ids.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.c57server.api.model.StringBuffer;
import jalvivan.client.AuthSession;
import jalvivan.client.GcsFileService;
import jalvivan.client.RestClient;
import org.springframework.http.ResponseEntity;

public class FileUploadClient extends AuthenticatedService implements GcsFileService {

    private final RestClient httpClient;

    public FileUploadClient(RestClient httpClient, AuthSession authSession) {

        super(authSession);
        this.httpClient = httpClient;
    }

    @Override
    public GcsFileHandle createFileHandle(final String parentId, final String filename) {

        // The parent id is placed directly in the cropped_cover path; the file name travels only
        // in the body.
        String uri = "https://prod.backend.example/_ah/api/fileUploadOps/v1/tribes/" + parentId + "/cropped_cover/signed_uri";
        StringBuffer req = new StringBuffer();
        req.setValue(filename);
        ResponseEntity<GcsFileHandle> uploadResponse = httpClient.post(uri, req, GcsFileHandle.class);
        return uploadResponse.getBody();
    }

    @Override
    public GcsFileHandle getFileHandle(final String parentId, final String filename) {

        // Same request as createFileHandle, but on the content_img path.
        String uri = "https://prod.backend.example/_ah/api/fileUploadOps/v1/tribes/" + parentId + "/content_img/signed_uri";
        StringBuffer req = new StringBuffer();
        req.setValue(filename);
        ResponseEntity<GcsFileHandle> uploadResponse = httpClient.post(uri, req, GcsFileHandle.class);
        return uploadResponse.getBody();
    }

    @Override
    public GcsFileHandle createFileHandleWithType(final String tribeId, final String contentId, final String filename) {

        // Both the tribe id and the content id become path segments of the chat_media endpoint.
        String uri = "https://prod.backend.example/_ah/api/fileUploadOps/v1/chat_media/" + tribeId + "/" + contentId + "/signed_uri";
        StringBuffer req = new StringBuffer();
        req.setValue(filename);
        ResponseEntity<GcsFileHandle> uploadResponse = httpClient.post(uri, req, GcsFileHandle.class);
        return uploadResponse.getBody();
    }

    @Override
    public void uploadFile(byte[] data, String path) {

        // The bytes go to the given path through the client's putPicture; no handle or session is
        // consulted here.
        httpClient.putPicture(path, data);
    }

    @Override
    public String getFileUrl(GcsFileHandle fileHandle) {

        String uri = "https://prod.backend.example/_ah/api/fileUploadOps/v1/gcs_ops/" + "mark_file_as_public_read";
        ResponseEntity<StringBuffer> fileReadResponse = httpClient.post(uri, fileHandle, StringBuffer.class);
        // The server answers with the same StringBuffer model, and its value is returned as the
        // file URL.
        return fileReadResponse.getBody().getValue();
    }
}
