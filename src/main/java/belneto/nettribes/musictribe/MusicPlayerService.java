package belneto.nettribes.musictribe;

import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Bound service exposing playback state to clients through the binder stub, and sharing its
 * reference with the native playlist manager.
 */
public class MusicPlayerService extends Service{
	
	private NApplication app;
	//Decode thread.
    Thread decodeThread; 
    
    //DataSource.
    private String dataSource;
    
    // The extractor used to access the data from the source.
 	MediaExtractor extractor;
 	private MediaCodec codec;
 	MediaCodec.BufferInfo bufferInfo;
 	private AudioTrack audioTrack;
 	private int trackIndex;
 	
 	// Cleared when decoding is stopped or the state is reset.
 	private boolean decoding;

 	// Set when the decode thread has been stopped.
 	private boolean ended;

 	// Set to true when a decode stop is requested.
 	private boolean stopRequested;

	// Position to seek to; -1 when no seek is pending.
	private int seekTarget;

	private int outputIndex;
    
    private boolean active = false;

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Guards decoding together with notifyAll, so waiters on this monitor wake when decoding
	 * stops.
	 */
	private Object lock;
	
	//Duration is in Milli seconds.
	long durationMs;
	
	/**
	 * Only logs the failure; the decode thread is not restarted and no state is reset.
	 */
	private Thread.UncaughtExceptionHandler exceptionHandler =
		new Thread.UncaughtExceptionHandler() {
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log2.logAtLevel("C57LOGModule10MusicPlayerService", "Error: Exception Raised by " +
				"Music Decode thread. This is not handled", LogLevel.APP_LOG_LEVEL_ERROR);
	}};

    @Override
	public void onCreate() {
		super.onCreate();
		// The lock must exist before any stopDecoding call, which synchronizes on it.
		lock = new Object();

		app = (NApplication) this.getApplicationContext();
		
		// Reset runs before native init, so the extractor exists and all fields hold their initial
		// values before native code can reach this service.
		resetState();
		/* Hand this service's reference to the native playlist manager. */
		if (nativeInitializeMusicService() != 0)
		{
			Log2.logAtLevel("C57LOGModule10MusicPlayerService",
					"Failed to provide MusicPlayer Service Reference to Native playlist manager",
					LogLevel.APP_LOG_LEVEL_ERROR);
		}
	}

	/**
	 * The service is starting, due to a call to startService()
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log2.logAtLevel("C57LOGModule10MusicPlayerService", "MusicPlayerService onStartCommand Called", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		// Sticky: the system recreates the service after killing it, which runs onCreate and
		// native init again.
		return START_STICKY;
	}
     
	/**
	 * A client is binding to the service with bindService()
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	/** Called when The service is no longer used and is being destroyed */
	@Override
	public void onDestroy() {
          
		Log2.logAtLevel("C57LOGModule10MusicPlayerService", "MusicPlayerService Destroyed", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Stop before reset, so the decode thread is told to stop before codec and extractor
		// fields are cleared.
		stopDecoding();		
		//Clearing all states in-order to start on a fresh bases while re-creating the service.
		resetState();
		
		//Clearing native objects
		if(0 != nativeDeinitializeMusicEnvObjects())
		{
			Log2.logAtLevel("C57LOGModule10MusicPlayerService",
							"Failed to deinitialize native playlist objects",
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		super.onDestroy();
	}

    /**
     * Safe to call with no decode thread; the native layer is informed of a zero seek either way.
     * Always returns 0.
     */
    public int stopDecoding() {
    	//If thread is running inform it to stop.
    	if(decodeThread != null)
    	{
    		Log2.logAtLevel("C57LOGModule10MusicPlayerService", "Stopping Audio Decode", LogLevel.APP_LOG_LEVEL_ERROR);
 		   synchronized (lock)
 		   {
 			  // Cleared under the lock and followed by notifyAll, so a thread waiting on the lock
 			  // sees the flag change when it wakes.
 			  decoding = false;
 			  lock.notifyAll();
 		   }
 		   //Thread is interrupted.
 		   decodeThread.interrupt();
 		   
 		   //Requested decode to stop.
 		   stopRequested = true;
 		   //Erase the thread info.
 		   decodeThread = null;
 		   //Signaling to music player that thread is stopped
 		   ended = true;
 		   //Reset the track index
 		   trackIndex = 0;
    	}
        //Inform the native layer, flagging whether the current tribe is hosted here.
    	if(app.getCurrentTribe() instanceof TribeHost)
    	{
    		// The second argument is 1 when the current tribe is a host, 0 otherwise.
    		nativeSeekInfo(0,1);
    	}
    	else
    	{
    		nativeSeekInfo(0,0);
    	}
   
		return 0;
	}

	/**
	 * Methods run on binder threads and read service fields without taking the lock.
	 */
	private final MusicPlayerStub binder = new MusicPlayerStub() {
    	
		//Interface definitions.
		@Override
		public boolean isPlaying() {
			// Playing while the decode thread exists.
	    	if(decodeThread != null)
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
		}

		@Override
		public int seekToPercent(int progress) {
			
			int mRetStatus = -1;
			// Returns -1 when there is no extractor or the percent is above 100. Negative values
			// are not rejected.
			if(extractor != null)
			{
				if(progress <= 100)
				{

					// Seek to the given percentage of the duration, in microseconds.
					extractor.seekTo((long)(durationMs * 1000 * ((progress * 1.0) / 100)), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					mRetStatus =  0;
				}
				else
				{
					Log2.logAtLevel("C57LOGModule10MusicPlayerService", "Percentage error", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				}

			}
			return mRetStatus;
		}

		@Override
		public void reset() {
			// Reset the playback state.
				resetState();
				
		}

		@Override
		public long getCurrentPosition() {

			// Timestamps are in microseconds; dividing by 1000 gives milliseconds. Returns 0
			// before any buffer info exists.
			return (bufferInfo == null)?0:((long)bufferInfo.presentationTimeUs/1000);
		}

		@Override
		public long getDuration() {
			// Duration is in milli seconds.
			return durationMs;
		}

		@Override
		public int getProgressPercent() {
			// Current position as a percentage of the duration.
			return (bufferInfo == null)?0:(int)((double)(((long)bufferInfo.presentationTimeUs/1000) * 100)/(durationMs + 0.5));

		}
		
	};
	/**
	 * All fields are reset to initial-ish value for new playback. Extractor is
	 * allocated if missing.
	 */
	final void resetState() {
		decoding = false;
		stopRequested = false;
		dataSource = null;
		seekTarget = -1;
		// -1 marks an unknown duration until one is set.
		durationMs = -1;
		outputIndex = -1;
		codec = null;
		bufferInfo = null;
		audioTrack = null;

		if (extractor == null) {
			extractor = new MediaExtractor();
		}

	}

    private native int nativeInitializeMusicService();
    
    private native int nativeDeinitializeMusicEnvObjects();
    
    private native int nativeSeekInfo(int seekTo, int status);
}
