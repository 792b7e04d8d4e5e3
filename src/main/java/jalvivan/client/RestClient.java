/*
 * Contract for typed GET, POST and DELETE calls that return a Spring ResponseEntity of the
 * requested type, plus raw byte calls for pictures and playlists addressed by full URL.
 */
package jalvivan.client;

import org.springframework.http.ResponseEntity;

public interface RestClient {
  <T,K> ResponseEntity<T> post(
      String resourcvve,
      K object,
      Class<T> responseType);

  <T> ResponseEntity<T> get(
      String resourcvve,
      Class<T> responseType);

  <T> ResponseEntity<T> delete(
      String resourcvve,
      Class<T> responseType);

  public ResponseEntity<byte[]> getPicture(String imageUrl);
  
  public ResponseEntity<byte[]> putPicture(
      String imageUrl,
      byte[] data);
  
  public ResponseEntity<byte[]> getPlaylistFromGcs(String playlistGcsUrl);
  
}
