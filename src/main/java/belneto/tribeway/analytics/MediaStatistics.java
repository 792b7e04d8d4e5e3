/*
 * Holds one snapshot of media transfer counters in picture, audio and ECM groups, each counting
 * bytes sent and received with and without relay. The picture and audio groups add timing, pipe
 * size, latency and loss figures, and one time value covers the whole snapshot. Instances are
 * plain mutable records with public fields. copyMediaStatistics overwrites every field of this
 * object from another instance, and printMediaStatistics writes the current values to the log as
 * three information-level lines, one per group.
 */
package belneto.tribeway.analytics;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

public class MediaStatistics{
    
    /**
     * Tag under which all three lines of printMediaStatistics are logged.
     */
    private static String LOGTAG = "C57LOGModule10MediaStats";
    
    public int mPictureNumBytesSentWithRelay;
    public int mPictureNumBytesRcvdWithRelay;
    public int mPictureNumBytesSentWithOutRelay;
    public int mPictureNumBytesRcvdWithOutRelay;
    public int mPictureAvgTimeTakenToSendPicture;
    public int mPictureMaxTimeTakenToSendPicture;
    public int mPictureAvgPipeSize;
    /**
     * Loss averages are floats, unlike the integer byte and time counters, so fractional loss
     * values survive a copy.
     */
    public float mPictureAvgPktLoss;
    
    public int mAudioNumBytesSentWithRelay;
    public int mAudioNumBytesRcvdWithRelay;
    public int mAudioNumBytesSentWithOutRelay;
    public int mAudioNumBytesRcvdWithOutRelay;
    public int mAudioLatency;
    public float mAudioAvgPktLoss;
    
    public int mEcmNumBytesSentWithRelay;
    public int mEcmNumBytesRcvdWithRelay;
    public int mEcmNumBytesSentWithOutRelay;
    public int mEcmNumBytesRcvdWithOutRelay;
    /**
     * The only field with a getter; it is set by both constructors and copied like the others.
     */
    public int mtime;
    
    /**
     * Sets every counter, average and the time to zero; Java already zeroes fields of a new
     * object, so this only makes the starting state explicit.
     */
    public MediaStatistics() {
        mPictureNumBytesSentWithRelay = 0;
        mPictureNumBytesRcvdWithRelay = 0;
        mPictureNumBytesSentWithOutRelay = 0;
        mPictureNumBytesRcvdWithOutRelay = 0;
        mPictureAvgTimeTakenToSendPicture = 0;
        mPictureMaxTimeTakenToSendPicture = 0;
        mPictureAvgPipeSize = 0;
        mPictureAvgPktLoss = 0;
        
        mAudioNumBytesSentWithRelay = 0;
        mAudioNumBytesRcvdWithRelay = 0;
        mAudioNumBytesSentWithOutRelay = 0;
        mAudioNumBytesRcvdWithOutRelay = 0;
        mAudioLatency = 0;
        mAudioAvgPktLoss = 0;
        
        mEcmNumBytesSentWithRelay = 0;
        mEcmNumBytesRcvdWithRelay = 0;
        mEcmNumBytesSentWithOutRelay = 0;
        mEcmNumBytesRcvdWithOutRelay = 0;
        
        mtime = 0;
    }
    
    /**
     * Sets the four picture byte counters and the time; every other field keeps Java's default of
     * zero, so new MediaStatistics(10, 20, 30, 40, 5) reports zero audio latency and zero picture
     * loss.
     */
    public MediaStatistics(int mPictureNumBytesSentWithRelay, int mPictureNumBytesRcvdWithRelay, int mPictureNumBytesSentWithOutRelay,
            int mPictureNumBytesRcvdWithOutRelay, int mtime) {
        // Calls Object's constructor, so nothing beyond the default zero values is set before the
        // assignments below.
        super();
        this.mPictureNumBytesSentWithRelay = mPictureNumBytesSentWithRelay;
        this.mPictureNumBytesRcvdWithRelay = mPictureNumBytesRcvdWithRelay;
        this.mPictureNumBytesSentWithOutRelay = mPictureNumBytesSentWithOutRelay;
        this.mPictureNumBytesRcvdWithOutRelay = mPictureNumBytesRcvdWithOutRelay;
        this.mtime = mtime;
    }
    
    /**
     * Overwrites all nineteen instance fields with the values from ms, after which both objects
     * report the same figures; ms must not be null, since reading a field through null throws
     * NullPointerException.
     */
    public void copyMediaStatistics(MediaStatistics ms) {
        this.mPictureNumBytesSentWithRelay = ms.mPictureNumBytesSentWithRelay;
        this.mPictureNumBytesRcvdWithRelay = ms.mPictureNumBytesRcvdWithRelay;
        this.mPictureNumBytesSentWithOutRelay = ms.mPictureNumBytesSentWithOutRelay;
        this.mPictureNumBytesRcvdWithOutRelay = ms.mPictureNumBytesRcvdWithOutRelay;
        this.mPictureAvgTimeTakenToSendPicture = ms.mPictureAvgTimeTakenToSendPicture;
        this.mPictureMaxTimeTakenToSendPicture = ms.mPictureMaxTimeTakenToSendPicture;
        this.mPictureAvgPktLoss = ms.mPictureAvgPktLoss;
        this.mPictureAvgPipeSize = ms.mPictureAvgPipeSize;
        
        this.mAudioNumBytesSentWithRelay = ms.mAudioNumBytesSentWithRelay;
        this.mAudioNumBytesRcvdWithRelay = ms.mAudioNumBytesRcvdWithRelay;
        this.mAudioNumBytesSentWithOutRelay = ms.mAudioNumBytesSentWithOutRelay;
        this.mAudioNumBytesRcvdWithOutRelay = ms.mAudioNumBytesRcvdWithOutRelay;
        this.mPictureMaxTimeTakenToSendPicture = ms.mPictureMaxTimeTakenToSendPicture;
        this.mAudioAvgPktLoss = ms.mAudioAvgPktLoss;
        this.mAudioLatency = ms.mAudioLatency;
        
        this.mEcmNumBytesSentWithRelay = ms.mEcmNumBytesSentWithRelay;
        this.mEcmNumBytesRcvdWithRelay = ms.mEcmNumBytesRcvdWithRelay;
        this.mEcmNumBytesSentWithOutRelay = ms.mEcmNumBytesSentWithOutRelay;
        this.mEcmNumBytesRcvdWithOutRelay = ms.mEcmNumBytesRcvdWithOutRelay;
        
        this.mtime = ms.mtime;
    }

    /**
     * Each group goes to its own log call: the picture line carries timing, pipe size and loss,
     * the audio line carries latency and loss, and the ECM line carries only byte counts.
     */
    public void printMediaStatistics(){
        Log2.logAtLevel(LOGTAG, "**** Media Stats **** " + "\n Picture: Tx: With Relay " + mPictureNumBytesSentWithRelay
                + " Without Relay: " + mPictureNumBytesSentWithOutRelay + "Rx: With Relay " + mPictureNumBytesRcvdWithRelay
                + " Without Relay: " + mPictureNumBytesRcvdWithOutRelay + " \n avgTimeTakenToSendPic " + mPictureAvgTimeTakenToSendPicture
                + " Max time taken " + mPictureMaxTimeTakenToSendPicture + " Avg Pipe size " + mPictureAvgPipeSize + " Avg Loss reported "
                + mPictureAvgPktLoss, LogLevel.APP_LOG_LEVEL_INFORMATION);
        Log2.logAtLevel(LOGTAG, "Audio: Tx: With Relay " + mAudioNumBytesSentWithRelay
                + " Without Relay: " + mAudioNumBytesSentWithOutRelay + "Rx: With Relay " + mAudioNumBytesRcvdWithRelay
                + " Without Relay: " + mAudioNumBytesRcvdWithOutRelay + " Avg latency " + mAudioLatency
                + " Avg Loss reported "
                + mAudioAvgPktLoss, LogLevel.APP_LOG_LEVEL_INFORMATION);
        Log2.logAtLevel(LOGTAG, "ECM: Tx: With Relay " + mEcmNumBytesSentWithRelay
                + " Without Relay: " + mEcmNumBytesSentWithOutRelay + "Rx: With Relay " + mEcmNumBytesRcvdWithRelay
                + " Without Relay: " + mEcmNumBytesRcvdWithOutRelay, LogLevel.APP_LOG_LEVEL_INFORMATION);
    }
    
    /**
     * @return the mtime
     */
    public int getMtime() {
        return mtime;
    }
    
}
