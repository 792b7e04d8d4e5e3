/*
 * Connects Android's AudioRecord and AudioTrack to a native audio layer. The constructor allocates
 * 1920-byte working buffers and registers the handle returned by initializeAudioDriver.
 * CreateAudioRecord and CreateAudioTrack build the platform objects, ReadData and WriteData move
 * one frame per call, and the Destroy methods stop and release them. Capture and playback each
 * have their own lock and first-call flag, so a read and a write can run at the same time while
 * two calls on the same side are serialized. ReadData and WriteData expect the matching Create
 * call to have run first.
 */
package belneto.nettribes.audiodriver;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;

import belneto.nettribes.custom.DeviceModel;
import belneto.nettribes.custom.DeviceModelDetector;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class AudioDriver {

	private static String LOGTAG = "C57LOGModule10AudioDriver";
	/**
	 * Guards mAudioRecord, doRecInit and _recBuffer in ReadData and DestroyAudioRecord;
	 * CreateAudioRecord does not take it.
	 */
	private final ReentrantLock _recLock = new ReentrantLock();
	/**
	 * True after construction and after DestroyAudioRecord; the next ReadData raises the calling
	 * thread's priority once and then clears it.
	 */
	private boolean doRecInit = true;
	private final ReentrantLock _playLock = new ReentrantLock();
	/**
	 * Playback counterpart of doRecInit, cleared by the first WriteData and set again by
	 * DestroyAudioTrack.
	 */
	private boolean _doPlayInit = true;
	private NApplication mAppContext;
	private AudioRecord mAudioRecord;
	private AudioTrack mAudioTrack;

	/**
	 * Direct buffers of 1920 bytes; with 16-bit PCM that is 960 samples, for example 20 ms of mono
	 * audio at 48000 Hz.
	 */
	private ByteBuffer _recBuffer;
	private ByteBuffer _playBuffer;
	/**
	 * Heap arrays the same size as the direct buffers, so each read or write moves at most 1920
	 * bytes.
	 */
	private byte _tempBufPlay[];
	private byte _tempBufRec[];

	FileOutputStream fOut = null;
	File root = Environment.getExternalStorageDirectory();
	File audioOut = new File("/sdcard/aud_captured_signal.pcm");
	private static final boolean FileWriteEnable = true;
	private int fileWriteCount = 0;
	private static final int MaxFileWrieCount = 5000;

	public AudioDriver(NApplication appContext) {
		Log2.logAtLevel(LOGTAG, "Creating AudioDriver",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		mAudioRecord = null;
		mAudioTrack = null;

		mAppContext = appContext;
		doRecInit = true;
		try {
			// An allocation failure is only printed and leaves _recBuffer null.
			_recBuffer = ByteBuffer.allocateDirect(1920);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_tempBufRec = new byte[1920];
		try {
			_playBuffer = ByteBuffer.allocateDirect(1920);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_tempBufPlay = new byte[1920];

		// The handle is passed to setNativeAudioRecorderHandle even when it is -1; that failure is
		// only logged.
		int nativeHandle = initializeAudioDriver();
		if (-1 == nativeHandle) {
			Log2.logAtLevel(LOGTAG, "Failed to initialze native audio driver",
					LogLevel.APP_LOG_LEVEL_ERROR);
		}

		Log2.logAtLevel(LOGTAG, "nativeHandle " + nativeHandle,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (0 != setNativeAudioRecorderHandle(nativeHandle)) {
			Log2.logAtLevel(LOGTAG, "Failed to set native audio driver",
					LogLevel.APP_LOG_LEVEL_ERROR);
		}

	}

	public native int initializeAudioDriver();

	public native int setNativeAudioRecorderHandle(int AudioRecord);

	/**
	 * Replaces any existing recorder with one sized at the platform minimum buffer for 16-bit PCM;
	 * bufferSizeInBytes appears only in the log. Returns 1 when the parameters are rejected, -1 if
	 * stopping a recorder that failed to initialize throws, and 0 otherwise.
	 */
	public int CreateAudioRecord(int sampleRateInHz, int channelConfig,
			int bufferSizeInBytes) {
		int minBufferSize = 0, audio_source = MediaRecorder.AudioSource.DEFAULT;

		Log2.logAtLevel(LOGTAG, " Creating audio record sampleRateInHz "
				+ sampleRateInHz + "channelConfig" + channelConfig
				+ "bufferSizeInBytes * 2" + bufferSizeInBytes * 2,
				LogLevel.APP_LOG_LEVEL_ERROR);

		if (null != mAudioRecord) {
			mAudioRecord.release();
			mAudioRecord = null;
		}

		// A rate and channel combination the device cannot capture yields ERROR or
		// ERROR_BAD_VALUE, and the method returns 1 before building a new recorder.
		minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		if (AudioRecord.ERROR == minBufferSize
				|| AudioRecord.ERROR_BAD_VALUE == minBufferSize) {
			return 1;
		}

		// The source is chosen in order: DEFAULT, then VOICE_COMMUNICATION on devices with
		// telephony, then a per-model override that wins over both.
		if (mAppContext.hasTelephony())
			audio_source = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

		DeviceModelDetector deviceModel = new DeviceModelDetector();
		if (DeviceModel.DEVICE_XIOMEE_REDMI_1S == deviceModel.detect()) {
			audio_source = MediaRecorder.AudioSource.MIC;
		} else if (DeviceModel.DEVICE_NEXUS4 == deviceModel.detect()) {
			audio_source = MediaRecorder.AudioSource.VOICE_RECOGNITION;
		}

		Log2.logAtLevel(
				LOGTAG,
				" Creating audio record minBuffSize " + minBufferSize
						+ "audio_source" + audio_source,
				LogLevel.APP_LOG_LEVEL_DEBUG_2);

		mAudioRecord = new AudioRecord(audio_source, sampleRateInHz,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

		if (null == mAudioRecord) {
			Log2.logAtLevel(LOGTAG, "AudioRecord create failed",
					LogLevel.APP_LOG_LEVEL_ERROR);
			return 1;
		}
		// Check state of audio record funtion
		if (mAudioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
			// A recorder that did not initialize is stopped if it is recording, released, and
			// rebuilt once with the DEFAULT source and the same rate, channels and buffer size.
			if (mAudioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
				// Audio record already started, do stop
				try {
					mAudioRecord.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return -1;
				}
			}
			mAudioRecord.release();
			mAudioRecord = null;

			Log2.logAtLevel(LOGTAG,
					"AudioRecord create failed : Opening in Default mode",
					LogLevel.APP_LOG_LEVEL_ERROR);
			audio_source = MediaRecorder.AudioSource.DEFAULT;
			mAudioRecord = new AudioRecord(audio_source, sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

			if (null == mAudioRecord) {
				Log2.logAtLevel(LOGTAG, "AudioRecord create failed",
						LogLevel.APP_LOG_LEVEL_ERROR);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Recording is started lazily inside ReadData, so this returns 0 without touching the
	 * recorder.
	 */
	public int StartAudioRecord() {
		return 0;
	}

	/**
	 * Reads up to sizeInBytes of PCM into the internal arrays under _recLock, starting the
	 * recorder if it is stopped. Returns 0 on a full read and -1 on a bad state or whenever the
	 * count differs from sizeInBytes, including error codes. Returns 0 if an exception is thrown,
	 * for example when no recorder exists.
	 */
	public int ReadData(byte[] data, int sizeInBytes) {
		int res = 0;
		int ret = -1;

		_recLock.lock();
		try {
			if (doRecInit) {
				// Initialize audio priority only for the first time
				try {
					// The priority applies only to the calling thread, so it holds for later reads
					// only while the same thread keeps calling ReadData.
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				} catch (Exception e) {
					e.printStackTrace();
				}
				doRecInit = false;

			}
			if (mAudioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
				Log2.logAtLevel(LOGTAG, " Invalid state. Cannot read any data ",
						LogLevel.APP_LOG_LEVEL_ERROR);
				return -1;
			} else if (mAudioRecord.getRecordingState() == mAudioRecord.RECORDSTATE_STOPPED) {
				/* Start record */
				Log2.logAtLevel(LOGTAG, " Starting recording sizeInBytes: "
						+ sizeInBytes, LogLevel.APP_LOG_LEVEL_DEBUG_2);
				// If startRecording does not take effect, the recording-state check below returns
				// -1.
				mAudioRecord.startRecording();
			}
			if (mAudioRecord.getRecordingState() != mAudioRecord.RECORDSTATE_RECORDING) {
				Log2.logAtLevel(LOGTAG,
						" Failed to start recording. Cannot read audio data ",
						LogLevel.APP_LOG_LEVEL_ERROR);
				return -1;
			}

			// Rewinding before put writes each frame from position 0. put copies the whole
			// 1920-byte array, so a smaller buffer would throw BufferOverflowException, which the
			// catch turns into a return of 0.
			_recBuffer.rewind();
			res = mAudioRecord.read(_tempBufRec, 0, sizeInBytes);
			_recBuffer.put(_tempBufRec);

			if (res != sizeInBytes) {
				Log2.logAtLevel(LOGTAG, "Could not read all data from sc (read = " + res + ", length = " + sizeInBytes + ")", LogLevel.APP_LOG_LEVEL_ERROR);
			} else if (AudioRecord.ERROR_INVALID_OPERATION == res) {
				Log2.logAtLevel(
						LOGTAG,
						" Failed to read audio data. Audio record not initialized properly ",
						LogLevel.APP_LOG_LEVEL_ERROR);
			} else if (AudioRecord.ERROR_BAD_VALUE == res) {
				Log2.logAtLevel(LOGTAG,
						" Failed to read audio data. Bad parameter passed for read Buffer : "
								+ data + " Size : " + sizeInBytes,
						LogLevel.APP_LOG_LEVEL_ERROR);
			} else {
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// Release lock
			_recLock.unlock();
		}
		return ret;
	}

	public int StopAudioRecord() {
		return 0;
	}

	/**
	 * Stops and releases the recorder under _recLock. A failing stop returns -1, while finally
	 * still resets doRecInit and unlocks. Any other exception, such as a missing recorder, is
	 * printed and the method returns 0.
	 */
	public int DestroyAudioRecord() {
		_recLock.lock();

		try {
			Log2.logAtLevel(LOGTAG, " Destroying audio record ",
					LogLevel.APP_LOG_LEVEL_ERROR);
			if (mAudioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING) {
				// Audio record already started, do stop
				try {
					mAudioRecord.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return -1;
				}
			}
			mAudioRecord.release();
			mAudioRecord = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set do init to true
			doRecInit = true;
			// Release lock
			_recLock.unlock();
		}
		return 0;
	}

	/**
	 * Replaces any existing track with a streaming 16-bit track on the stream type from
	 * getAudioMode, then sets that stream's volume. A channelConfig of 1 gives mono and any other
	 * value gives stereo.
	 */
	public int CreateAudioTrack(int sampleRateInHz, int channelConfig) {

		if (null != mAudioTrack) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		int channel = 0, minBufferSizePlayback = 0, max_volume = 0;
		if (channelConfig == 1)
			channel = AudioFormat.CHANNEL_OUT_MONO;
		else
			channel = AudioFormat.CHANNEL_OUT_STEREO;

		minBufferSizePlayback = AudioTrack.getMinBufferSize(sampleRateInHz,
				channel, AudioFormat.ENCODING_PCM_16BIT);

		int aes_audio_stream_type = mAppContext.getAudioMode();

		// The shift doubles the platform minimum, so a minimum of 3840 bytes becomes a 7680-byte
		// buffer.
		mAudioTrack = new AudioTrack(aes_audio_stream_type, sampleRateInHz,
				channel, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSizePlayback << 1, AudioTrack.MODE_STREAM);

		AudioManager audioManager;
		audioManager = (AudioManager) mAppContext
				.getSystemService(Context.AUDIO_SERVICE);
		max_volume = audioManager
				.getStreamMaxVolume(aes_audio_stream_type);

		// Playback volume: full while tuning, otherwise slightly below maximum
		int volume;
		// With a maximum of 15: tuning gives 15 and forces the speakerphone on, a wired headset
		// gives 14, speakerphone gives 13, and any other case gives 14.
		if (mAppContext.getTuneAec().isProcessingTuning()) {
			audioManager.setSpeakerphoneOn(true);
			volume = max_volume;
		}
		else if (mAppContext.isWiredHeadsetConnected()) {
			volume = max_volume - 1;
		} else {
			if (audioManager.isSpeakerphoneOn()) {
				volume = max_volume - 2;
			} else
				volume = max_volume - 1;
		}

		// Flag 0 changes the volume without showing volume UI or playing a sound.
		audioManager.setStreamVolume(aes_audio_stream_type, volume, 0);

		Log2.logAtLevel(LOGTAG, " Creating audio track sampleRateInHz "
				+ sampleRateInHz + " channelConfig " + channelConfig
				+ " minBufferSizePlayback " + minBufferSizePlayback
				+ " max_volume " + max_volume + "  audio stream type: "
				+ aes_audio_stream_type,
				LogLevel.APP_LOG_LEVEL_ERROR);

		return 0;
	}

	/**
	 * Plays one frame under _playLock, starting the track if it is not already playing. Copies the
	 * whole _playBuffer into _tempBufPlay and writes its first sizeInBytes bytes. Returns -1 when
	 * there is no track, the track is not initialized or the write is short, and 0 otherwise.
	 */
	public int WriteData(byte[] data, int sizeInBytes) {
		_playLock.lock();
		try {
			if (null == mAudioTrack) {
				return -1;
			}

			int res = 0;

			if (_doPlayInit) {
				// Initialize audio priority only for the first time
				try {
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				} catch (Exception e) {
					Log2.logAtLevel(
							LOGTAG,
							"Set play thread priority failed: "
									+ e.getMessage(), LogLevel.APP_LOG_LEVEL_ERROR);
					e.printStackTrace();
				}
				_doPlayInit = false;
			}

			if (mAudioTrack.getState() == android.media.AudioTrack.STATE_INITIALIZED) {
				if (mAudioTrack.getPlayState() != android.media.AudioTrack.PLAYSTATE_PLAYING) {
					mAudioTrack.play();
					Log2.logAtLevel(LOGTAG,
							"100566 >>  Start play ",
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				}

				// get reads 1920 bytes from the current position, and the rewind afterwards resets
				// it to 0, so every call sends the buffer contents from the start; a later get
				// would underflow without that rewind.
				_playBuffer.get(_tempBufPlay);
				res = mAudioTrack.write(_tempBufPlay, 0, sizeInBytes);
				_playBuffer.rewind();
				if (res != sizeInBytes) {
					Log2.logAtLevel(LOGTAG, " Write failed ",
							LogLevel.APP_LOG_LEVEL_ERROR);
					return -1;
				}
			} else {
				Log2.logAtLevel(LOGTAG, " Invalid state. Cannot write any data ",
						LogLevel.APP_LOG_LEVEL_ERROR);
				return -1;
			}
		} finally {
			// Release lock
			_playLock.unlock();
		}
		return 0;
	}

	/**
	 * Stops a playing track, flushes pending data and releases it under _playLock. With no track,
	 * the NullPointerException propagates to the caller, but finally still resets _doPlayInit and
	 * unlocks.
	 */
	public int DestroyAudioTrack() {

		_playLock.lock();
		try {
			Log2.logAtLevel(LOGTAG, " Destroying audio track ",
					LogLevel.APP_LOG_LEVEL_ERROR);
			if (mAudioTrack.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING) {
				// Audio Track already started, do stop
				mAudioTrack.stop();
			}
			mAudioTrack.flush();
			mAudioTrack.release();
			mAudioTrack = null;
		} finally {
			// Set do init to true
			_doPlayInit = true;
			// Release lock
			_playLock.unlock();
		}
		return 0;
	}

	int count = 0;
	long start = 0, stop = 0, prev = 0;
}
