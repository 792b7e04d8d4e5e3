/*
 * Runs acoustic echo cancellation tuning. It decodes a bundled MP3 tone with MediaExtractor and
 * MediaCodec, and passes the decoded PCM to native code through eventaudiodump. The resulting
 * delay calibration is kept in the aecTuningSharedPref preferences and is either posted to the
 * server or replaced by the server's values. The constructor registers the class with native code.
 * initializeTuneAec then opens the tone and stores the listener, executeImpl and startAudioDump
 * start native tuning and tone playback, and stopPlayingTone ends them. setAecCalibrationParams
 * records the result and notifies the listener.
 */
package belneto.nettribes.login;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.AecCalibrationParams;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public class TuneAec{
    /**
     * Stays null until initialize finds an audio track, and startPlayingTone does nothing while it
     * is null.
     */
    MediaCodec decoder;
    MediaExtractor extractor;
    MediaCodec.BufferInfo bufferInfo;
    private Thread toneThread = null;
    private Resources resources = null;
    /**
     * Set to true by initializeTuneAec and to false once setAecCalibrationParams has run.
     */
    boolean tuningPending = true;
    /**
     * Guards stopPlayingTone so that aecTuning(0) is sent at most once per initializeTuneAec.
     */
    private boolean toneStopped = false;
    AecTuningListener callback = null;
    /**
     * True from initializeTuneAec until sendTuningCompletedCallback notifies the listener; it is
     * read through isProcessingTuning.
     */
    private boolean tuningInProgress = false;
    /**
     * Static so that the static processAecParamsFetch can reach the preferences; each constructor
     * call replaces it.
     */
    private static NApplication app = null;

    /**
     * Attached to the tone thread, so an exception there is printed instead of going to the
     * thread's default handler.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler()
    {
        public void uncaughtException(Thread th, Throwable ex)
        {
            ex.printStackTrace();
        }
    };

    public TuneAec(NApplication apptemp)
    {
        Log2.logError("C57LOGModule07UI_TuneAec", "AEC tuning constructor called");
        app = apptemp;
        resources=app.getResources();
        // Native registration runs in the constructor, before any other native method of the
        // instance can be called.
        registerTuneAecClass();
    }
    public boolean isProcessingTuning()
    {
        return tuningInProgress;
    }
    public void initializeTuneAec(AecTuningListener parentCallback)
    {
        Log2.logError("C57LOGModule07UI_TuneAec", "initializeTuneAec called");
        tuningPending = true;
        toneStopped = false;
            tuningInProgress = true;
            this.callback = parentCallback;
            try{
                // The asset path is AEC/ace_tune_tone.mp3. An IOException is only printed, so the
                // listener and tuningInProgress stay set for the later completion callback.
                initialize("AEC" + File.separator + "ace_tune_tone.mp3");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
    }
    public void executeImpl() {
        // Starts native tuning with toneFlag 1; stopPlayingTone passes 0.
        aecTuning(1);
    }
    public void startAudioDump(){
        Log2.logError("C57LOGModule07UI_TuneAec", "starting Audio Dump");
        startPlayingTone();
    }
    public void setAecCalibrationParams(AecTuningParams aecParams){
        int minDelay = aecParams.getMinDelay();
        int maxDelay = aecParams.getMaxDelay();
        int paramsValid = aecParams.getParamsValid();
        aecParams.setOSVersion(Utils.getAndroidVersion());
        Log2.logError("C57LOGModule07UI_TuneAec", "setAecCalibrationParams: min delay, max delay and params valid: " + minDelay + "   " + maxDelay + "   " + paramsValid);
        SharedPreferences sharedPreferences = app.getSharedPreferences("aecTuningSharedPref", app.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only parameters marked valid (1) are written to the editor and posted to the server;
        // otherwise the server's calibration is fetched. The editor is handed to the task and is
        // not committed here.
        if(paramsValid == 1){
            editor.putInt("aecTuningMinDelay", minDelay);
            editor.putInt("aecTuningMaxDelay", maxDelay);
            editor.putInt("aecTuningParamsValid", paramsValid);
            new PostAecParamsTask(this, aecParams, editor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FetchAecParamsTask(this, editor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Completion is signalled right away, without waiting for the post or fetch task to
        // finish.
        tuningPending = false;
        sendTuningCompletedCallback();
    }

    public void updateAecTuningParamsFromServer() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("aecTuningSharedPref", app.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        new FetchAecParamsTask(this, editor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static native void storeAecCalibrationParams(AecTuningParams aecParams);

    /**
     * Makes a blocking server call and writes the result with commit, so it needs a background
     * thread. It also depends on a constructor having set the static app.
     */
    public static void processAecParamsFetch() {
        AecCalibrationParams aecCalibrationParams = ApiClientHolder.getInstance().getApi().getSettingsApi().fetchAecCalibration(Utils.getDeviceModel(),
                Utils.getBuildId(), Utils.getAndroidVersion(),
                "1.0");
        SharedPreferences sharedPreferences = app.getSharedPreferences("aecTuningSharedPref", app.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("aecTuningMinDelay", aecCalibrationParams.getMinDelay());
        editor.putInt("aecTuningMaxDelay", aecCalibrationParams.getMaxDelay());
        // The server result is always stored as valid, and the OS version the server returns, not
        // the local one, is passed to native code.
        editor.putInt("aecTuningParamsValid", 1);
        editor.commit();

        AecTuningParams aecParams = new AecTuningParams();
        aecParams.setMinDelay(aecCalibrationParams.getMinDelay());
        aecParams.setMaxDelay(aecCalibrationParams.getMaxDelay());
        aecParams.setOSVersion(aecCalibrationParams.getOsVersion());
        aecParams.setParamsValid(1);
        storeAecCalibrationParams(aecParams);
    }

    public void stopPlayingTone(){
        // Only the first call after initializeTuneAec reaches native code.
        if(toneStopped == false){
            toneStopped = true;
            aecTuning(0);
        }
    }
    private void startPlayingTone() {
        if (decoder == null) {
            return;
        }
        toneThread = new AecToneThread(this);
        toneThread.setUncaughtExceptionHandler(exceptionHandler);
        toneThread.start();
    }

    final void sendTuningCompletedCallback() {
        if(callback != null) {
            callback.onAecTuningCompleted();
            // Clearing callback turns later calls into no-ops, so the listener is notified at most
            // once per initializeTuneAec.
            callback = null;
            tuningInProgress = false;
        }
    }

    private void initialize(String path) throws IOException {
        String mime=null;
        int ndx;
        extractor = new MediaExtractor();
        AssetFileDescriptor afd = app.getAssets().openFd(path);
        FileDescriptor fd = afd.getFileDescriptor();
        try {
            extractor.setDataSource(fd);
            // The asset descriptor is closed right after setDataSource, and it is also closed on
            // failure before the error is rethrown as an IOException.
            afd.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            afd.close();
            decoder = null;
            throw new IOException(ex);
        }
        // If no audio track is found, decoder stays unset.
        for(ndx = 0; ndx < extractor.getTrackCount(); ndx++)
        {
            MediaFormat trackformat = extractor.getTrackFormat(ndx);
            mime=trackformat.getString(MediaFormat.KEY_MIME);
            // Every track is checked, and each audio track is selected and configures a new
            // decoder, so decoder ends up holding the last one found.
            if(mime.startsWith("audio/"))
            {
                extractor.selectTrack(ndx);
                decoder = MediaCodec.createDecoderByType(mime);
                // No surface is given, so the decoder writes raw PCM into byte buffers that
                // decodeAudio reads back.
                decoder.configure(trackformat, null, null, 0);
            }
        }
    }
    /**
     * Performs one decoding step. It queues at most one compressed sample and drains at most one
     * output buffer, waiting up to 10000 microseconds (10 ms) for each. It returns true when the
     * end of the track was reached and the extractor was rewound to the start, so the tone can
     * loop.
     */
    final boolean decodeAudio(ByteBuffer[] inputBuffers, ByteBuffer[] outputBuffers){
        ByteBuffer inputbuff;
        boolean endoftrack = false;
        int inputIndex = decoder.dequeueInputBuffer(10000);
        int outputIndex, formatChanges;
        if (inputIndex >= 0) {
            inputbuff = inputBuffers[inputIndex];
            int sam_size = extractor.readSampleData(inputbuff, 0);
            // A negative size means no sample was read, so the extractor is rewound and read again
            // and a real sample is still queued.
            if (sam_size < 0) {
                Log2.logError("C57LOGModule07UI_TuneAec","Size if < 0. End Of Stream Reached for the current music Track");
                extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
                sam_size = extractor.readSampleData(inputbuff, 0);
                endoftrack = true;
            }
            decoder.queueInputBuffer(inputIndex, 0, sam_size, extractor.getSampleTime(), 0);
            extractor.advance();
            // A sample time of -1 after advance means the last sample was just queued, and
            // rewinding here lets the next call start from the beginning.
            if (-1 == extractor.getSampleTime()) {
                Log2.logError("C57LOGModule07UI_TuneAec", "End Of Stream Reached for the current music Track");
                extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
                endoftrack = true;
            }
        }
        outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
        switch (outputIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log2.logInfo("C57LOGModule07UI_TuneAec","Decoder Output buffers changed. Updating the output buffer array");
                outputBuffers = decoder.getOutputBuffers();
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat newOpFormat = decoder.getOutputFormat();
                formatChanges = newOpFormat.getInteger("sample-rate");
                final int numOfChannels = newOpFormat.getInteger("channel-count");
                Log2.logInfo("C57LOGModule07UI_TuneAec", "Audio Format Changed. New Format: " + newOpFormat + " New Sampling Rate: " + formatChanges + " Num Of Channels: " + numOfChannels);
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                Log2.logAtLevel("C57LOGModule07UI_TuneAec", "Tone Decode Timed Out", LogLevel.APP_LOG_LEVEL_WARNING);
                break;
            default:
                // Any non-negative index is a filled buffer. Its valid byte count from bufferInfo
                // goes to native code, and then the buffer is released back to the codec without
                // rendering.
                ByteBuffer outputBuff = outputBuffers[outputIndex];
                eventaudiodump(outputBuff, bufferInfo.size);
                decoder.releaseOutputBuffer(outputIndex, false);
                break;
        }
        return endoftrack;
    }
    public native void registerTuneAecClass();
    public native int aecTuning(int toneFlag);
    public native void eventaudiodump(ByteBuffer outputBuff, int writeBuffSize);
}
