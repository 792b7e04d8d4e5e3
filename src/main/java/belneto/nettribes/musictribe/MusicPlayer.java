package belneto.nettribes.musictribe;

import android.os.IInterface;

/**
 * Binder interface; the order of methods here is separate from the transaction codes used by the
 * stub.
 */
public interface MusicPlayer extends IInterface{
	
	/**
	 * @return true while the decode thread is running.
	 */
	public boolean isPlaying();
	/**
	 * Seeks to the position given as a percentage of the duration.
	 * 
	 * @param progress
	 *            Seek position in percent, at most 100.
	 * @return 0 if the seek was issued.
	 */
	public int seekToPercent(int progress);
	/**
	 * Resets the playback state.
	 */
	public void reset();
	/**
	 * Gets current position of the player.
	 * 
	 * @return The current position in milliseconds
	 */
	public long getCurrentPosition();
	/**
	 * Returns the duration of the file in milliseconds.
	 * 
	 * @return duration Duration of the file in milliseconds.
	 */
	public long getDuration();
	/**
	 * @return The current position as a percentage of the duration.
	 */
	public int getProgressPercent();

	

}
