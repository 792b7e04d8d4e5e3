/*
 * Contract for uploading bytes and for creating, resolving and addressing GcsFileHandle objects;
 * uploadFile names its target by a string rather than by a handle.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.GcsFileHandle;

public interface GcsFileService {

  public void uploadFile(byte[] contents, String fileHandleString);

  public String getFileUrl(GcsFileHandle fileHandle);

  public GcsFileHandle createFileHandle(String bucket, String fileName);

  public GcsFileHandle createFileHandleWithType(String bucket, String fileName, String contentType);

  public GcsFileHandle getFileHandle(String url, String path);
}
