/*
 * Plays the AEC tuning tone on a separate thread by pumping the decoder held in the shared TuneAec
 * until its tuningPending flag clears, then releasing the decoder and extractor. The thread reads
 * and writes TuneAec's fields directly, so the decoder and extractor must exist before start.
 * After the first successful decode pass it asks the callback once whether tuning may end early.
 */
package belneto.nettribes.login;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class AecToneThread extends Thread {

    private static final String LOGTAG = "C57LOGModule07UI_TuneAec";

    final TuneAec tuneAec;

    AecToneThread(TuneAec tuneAec) {
        this.tuneAec = tuneAec;

    }

    @Override
    public void run() {
        int totalLoopcall = 0;
        if (tuneAec.decoder != null) {
            tuneAec.decoder.start();
            ByteBuffer[] codecInputBuffers = tuneAec.decoder.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = tuneAec.decoder.getOutputBuffers();
            tuneAec.bufferInfo = new MediaCodec.BufferInfo();

            while (tuneAec.tuningPending) {
                if (tuneAec.decodeAudio(codecInputBuffers, codecOutputBuffers)) {
                    if (tuneAec.callback != null && totalLoopcall == 0) {
                        // Counted before the callback runs, so the callback is asked only once per
                        // run, even when it answers false.
                        totalLoopcall++;

                        if (tuneAec.callback.onTuningLoopProcessed()) {

                            Log2.logError(LOGTAG, "calling stopPlayingTone() from TUNEAEC");

                            tuneAec.stopPlayingTone();
                            tuneAec.sendTuningCompletedCallback();
                            break;
                        }
                    }

                }
            }

            Log2.logAtLevel(LOGTAG, "Stopping Decoder", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Reached by the break or when tuningPending turns false; nulling the fields marks the
            // decoder and extractor as released.
            tuneAec.decoder.stop();
            tuneAec.decoder.release();
            tuneAec.decoder = null;
            tuneAec.extractor.release();
            tuneAec.extractor = null;
        } else {

            // With no decoder no tone plays, so completion is reported straight away.
            Log2.logDebug(LOGTAG, "Media Codec not instantiated for playing out AEC tuning tone");
            if (tuneAec.callback != null) {
                tuneAec.callback.onAecTuningCompleted();
            }

        }
    }
}
