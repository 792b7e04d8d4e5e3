package jalvivan.client;

import d.d.c.l;

/**
 * Low-level HTTP verbs; each returns the response wrapper, whose body the services read.
 */
public interface RestClient {
  <T,K> l<T> post(
      String resourcvve,
      K object,
      Class<T> responseType);

  <T> l<T> get(
      String resourcvve,
      Class<T> responseType);

  <T> l<T> delete(
      String resourcvve,
      Class<T> responseType);

  /**
   * Picture and playlist calls take full URLs rather than paths relative to the API.
   */
  public l<byte[]> getPicture(String imageUrl);
  
  public l<byte[]> putPicture(
      String imageUrl,
      byte[] data);
  
  public l<byte[]> getPlaylistFromGcs(String playlistGcsUrl);
  
}
