/*
 * Plays and stops call and notification tones either through native code or through Android's
 * Ringtone, MediaPlayer and Vibrator, and keeps the user's ringtone and notification on/off
 * settings. Construction initializes the native side and starts a background copy of the bundled
 * Tone assets into external storage; the copy thread hands that path to native code. Android start
 * requests check the settings, map the tone type to a raw resource or the default ringtone, and
 * record playing, vibrating and audio-focus state in fields that stopAndroidTone clears. stopTone
 * takes the Android or native stop path depending on androidToneActive, and
 * startStopAndroidToneCallback turns a play flag into an Android start or stop.
 */
package belneto.nettribes.tonesmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Vibrator;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TonesManager
{
    /**
     * Static and shared by all instances; the copy thread sets it before updateExternalStoragePath
     * reads it.
     */
    static String externalStoragePath;
    static String logTag = "C57LOGModule10TonesManager";

    NApplication application = null;
    private Ringtone ringtone = null;
    /**
     * Replaced with a fresh instance each time a non-ringtone tone starts from idle;
     * stopAndroidTone acts on whichever instance is current.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from the start of an Android tone until stopAndroidTone; for ringtone-style tones it is
     * refreshed from Ringtone.isPlaying before a repeat.
     */
    private boolean playing = false;
    /**
     * Set once startAndroidTone passes the settings checks; stopTone uses it to choose the Android
     * or native stop.
     */
    private boolean androidToneActive = false;
    /**
     * Tells stopAndroidTone which player to stop; set by the last startAndroidTone that began
     * playback.
     */
    private boolean usingMediaPlayer = true;
    /**
     * True only while a repeating vibration pattern runs; one-shot vibrations never set it.
     */
    private boolean vibrating = false;
    private boolean audioFocusHeld = false;
    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * Not set in the constructor, so it starts false and notification, message and tag tones are
     * suppressed until it is set.
     */
    boolean notificationSetting;
    boolean ringtoneSetting;

    /**
     * Focus changes are ignored; the listener is the handle passed when requesting and abandoning
     * focus.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
        }};

    /**
     * Runs on a new thread so the caller is not blocked by file I/O. The thread builds the path,
     * creates the folder if missing, deletes existing .wav files, passes the path to native code
     * and then copies the assets. If mkdirs fails, nothing is deleted or copied and native code is
     * not given the path.
     */
    public void copyAssets()
    {
        new Thread(new Runnable(){

            public void run()
            {
                boolean status;

                // Target folder is tribeway/tone under the external storage root.
                externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                externalStoragePath += File.separator+"tribeway/tone";

                File opDirectory = new File(externalStoragePath);
                // Missing parent directories are created along with the folder.
                if(!opDirectory.exists())    // Creates folder if not present
                {
                    if(!opDirectory.mkdirs())
                    {
                        Log2.logAtLevel(logTag, "Error in creating nettribes directory in sdcard folder\n",
                                LogLevel.APP_LOG_LEVEL_ERROR);
                    }
                    else
                    {
                        /** Copy files from assets to external storage **/

                        /* Remove WAV files from the folder */
                        File[] OpFileList = opDirectory.listFiles();
                        for (int k = 0; k < OpFileList.length; k++)
                        {
                            // Only .wav files are removed; other files remain, and files with an
                            // asset's name are overwritten by copyFolder.
                            if (OpFileList[k].getName().endsWith(".wav"))
                            {
                                Log2.logAtLevel(logTag, "Deleting wav file with name " + OpFileList[k].getName(),
                                        LogLevel.APP_LOG_LEVEL_ERROR);
                                status = OpFileList[k].delete();
                                Log2.logAtLevel(logTag, "Delete status " + status,
                                        LogLevel.APP_LOG_LEVEL_ERROR);
                            }
                        }
                        // Native code receives the path before the copy runs, so the tone files
                        // may not be there yet at that moment.
                        updateExternalStoragePath();
                        copyFolder("Tone", opDirectory);
                        Log2.logAtLevel(logTag, "Asset files copy done\n",
                                LogLevel.APP_LOG_LEVEL_INFORMATION);
                    }
                }
                else
                {
                    /** Copy files from assets to external storage **/

                    /* Remove WAV files from the folder */
                    File[] OpFileList = opDirectory.listFiles();

                    for (int k = 0; k < OpFileList.length; k++)
                    {
                        if (OpFileList[k].getName().endsWith(".wav"))
                        {
                            Log2.logAtLevel(logTag, "Deleting wav file with name " + OpFileList[k].getName(),
                                    LogLevel.APP_LOG_LEVEL_ERROR);
                            status = OpFileList[k].delete();
                            Log2.logAtLevel(logTag, "Delete status " + status,
                                    LogLevel.APP_LOG_LEVEL_ERROR);
                        }
                    }
                    updateExternalStoragePath();
                    copyFolder("Tone", opDirectory);
                    Log2.logAtLevel(logTag, "Asset files copy done\n",
                            LogLevel.APP_LOG_LEVEL_INFORMATION);
                }
            }
        }).start();     //Start Thread
    }

    /**
     * Copies each entry listed under the given asset folder into externalToneFolder under the same
     * name, in 1024-byte chunks. An IOException on any entry is printed and ends the loop, so the
     * remaining entries are not copied.
     */
    final void copyFolder(String toneFolder, File externalToneFolder)
    {
        Log2.logInfo(logTag, "Copying Folder : " + toneFolder);
        AssetManager assManager = application.getAssets();
        InputStream ins = null;     //To input stream
        OutputStream outs = null;   //For output stream
        try
        {
            String[] asset = assManager.list(toneFolder);
            int assetSize = asset.length;
            Log2.logInfo(logTag, "Asset Size : " + assetSize);
            for (int i = 0; i < assetSize; i++)
            {
                Log2.logError(logTag, "Asset Name : " + asset[i]);
                File out = new File(externalToneFolder, asset[i]);      //Create pointer to out file
                ins = assManager.open(toneFolder + File.separator + asset[i]);       //Create input stream
                outs = new FileOutputStream(out);      //Created output stream
                byte[] buf = new byte[1024];                                    //Create bytes buffer here
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = ins.read(buf)) > 0)                               //Read till input available
                {
                    outs.write(buf, 0, len);                                    //Writing data
                }
                ins.close();
                outs.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes the path to native code only when it is shorter than 1024 characters; a longer path
     * is logged and not passed. It reads the static path, so it must run after copyAssets has set
     * it.
     */
    public void updateExternalStoragePath()
    {
        if(externalStoragePath.length() < 1024)
        {
            updateExternalStoragePath(externalStoragePath);
        }
        else
        {
            Log2.logAtLevel(logTag, "External Storage Path length exceeds 1024", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    /**
     * Gets the audio service, initializes the native side (a failure is only logged) and starts
     * the asset copy thread. Ringtones start enabled; notificationSetting keeps its false default.
     */
    public TonesManager(NApplication app)
    {
        Log2.logAtLevel(logTag, "Creating TonesManager", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        application = app;
        audioManager = (AudioManager)application.getSystemService(Context.AUDIO_SERVICE);

        int status = initializeTonesManager();

        if(0 != status)
        {
            Log2.logAtLevel(logTag, "Failed to initialze native tones Manager", LogLevel.APP_LOG_LEVEL_ERROR);
        }
        copyAssets();
        vibrator = null;
        audioFocusHeld = false;
        ringtoneSetting = true;
    }

    /**
     * Always returns 0; a native failure is only logged.
     */
    public int deinit()
    {
        Log2.logAtLevel(logTag, "Deinitializing Tones Manager", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        int status = nativeDeinitializeTonesEnvObjects();

        if(0 != status)
        {
            Log2.logAtLevel(logTag, "Failed to deinitialize native tones objects", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        return 0;
    }


    /**
     * Always returns 0.
     */
    public int stopTone()
    {
        if(androidToneActive)
            stopAndroidTone();
        else
            stopNativeTone();

        return 0;
    }

    /**
     * The native start/stop entry is called with both arguments 0 to stop.
     */
    private void stopNativeTone()
    {
            int status = startStopTone(0, 0);
            if(0 != status)
            {
                Log2.logAtLevel(logTag, "Failed to deinitialize native tones objects", LogLevel.APP_LOG_LEVEL_ERROR);
            }
    }

    /**
     * Stops the player named by usingMediaPlayer, cancels a repeating vibration, releases held
     * audio focus, and clears playing and androidToneActive. If the MediaPlayer is not playing, it
     * is left as is and usingMediaPlayer stays true. In the ringtone branch the reference is
     * dropped whether or not it was playing.
     */
    private void stopAndroidTone()
    {
        Log2.logError(logTag, "enter stopAndroidTone");
        if(usingMediaPlayer)
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
                // After this, usingMediaPlayer is false, so a later call goes to the ringtone
                // branch.
                usingMediaPlayer = false;
            }
        }
        else
        {
            if(ringtone != null)
            {
                if(ringtone.isPlaying())
                    ringtone.stop();
            }
            ringtone = null;
        }

        if(vibrating)
        {
            if(vibrator != null)
                vibrator.cancel();
            vibrating = false;
        }

        androidToneActive = false;

        if((audioFocusHeld))
        {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusHeld = false;
        }
        playing = false;
    }


    /**
     * toneType indexes ToneType.values(), so a value outside that range throws
     * ArrayIndexOutOfBoundsException. The ring tone is skipped when ringtoneSetting is false;
     * notification, message and tag-notification tones are skipped when notificationSetting is
     * false. Every other case calls native code with 1 as the second argument, as opposed to the 0
     * used in stopNativeTone; the loop argument is not passed on.
     */
    public void startNativeTone(int toneType, int loop)
    {
        ToneType toneTypes[] = ToneType.values();
        if ((toneTypes[toneType] == ToneType.TONE_RING && !ringtoneSetting))
            ;
        else if((toneTypes[toneType] == ToneType.TONE_NOTIFICATION) && !notificationSetting)
            ;
        else if((toneTypes[toneType] == ToneType.TONE_MESSAGE) && !notificationSetting)
            ;
        else if((toneTypes[toneType] == ToneType.TONE_TAG_NOTIFICATION) && !notificationSetting)
            ;
        else
        {
            Log2.logAtLevel(logTag, "startNativeTone mtoneType" + toneType, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            int status = startStopTone(toneType, 1);
            if (0 != status) {
                Log2.logAtLevel(logTag, "Failed to deinitialize native tones objects", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
        }
    }

    /**
     * Applies the same settings checks as startNativeTone. It then marks the Android path active
     * and maps the tone type to a file name and to a choice between Ringtone and MediaPlayer. It
     * stops any current looping playback before a new looping request, starts vibration when
     * needed, and then either starts fresh playback or adds a repeat over the current one.
     */
    public void startAndroidTone(int toneType, int loop)
    {
        Log2.logError(logTag, "playing tone using android: "+toneType+"   "+loop);
        ToneType toneTypes[] = ToneType.values();
        if((toneTypes[toneType] == ToneType.TONE_RING) && !ringtoneSetting)
            return;
        else if((toneTypes[toneType] == ToneType.TONE_NOTIFICATION) && !notificationSetting)
            return;
        else if((toneTypes[toneType] == ToneType.TONE_MESSAGE) && !notificationSetting)
            return;
        else if((toneTypes[toneType] == ToneType.TONE_TAG_NOTIFICATION) && !notificationSetting)
            return;

        androidToneActive = true;
        Uri tone_path;
        boolean playRingtone;
        boolean tryingRing = false;
        // Vibrate even when the tone is not played as a ringtone
        boolean vibrate = false;

        // Only a loop value of 1 loops; any other value plays once.
        boolean looping = loop == 1;
        // Wait 0 ms, vibrate 1000 ms, pause 1000 ms; repeat index 0 replays the whole pattern.
        long vibrPattern[] = {0, 1000, 1000};

        String tone;

        int mode = audioManager.getMode();
        Log2.logError(logTag,"mode "+mode);

        switch(toneTypes[toneType])
        {
            case TONE_MESSAGE:
                tone = "msg_notification";
                playRingtone = true;
                break;
            case TONE_TAG_NOTIFICATION:
                tone = "tag_notify";
                playRingtone = true;
                break;
            case TONE_CONNECTED:
                tone = "connect";
                playRingtone = false;
                break;
            case TONE_CONNECT_REQ:
                tone = "connect_req";
                playRingtone = true;
                break;
            case TONE_RING:
                tone = "ring_tone_loop_high_amp";
                tryingRing = true;
                // The ring plays through Ringtone only in MODE_NORMAL; in any other audio mode the
                // default ringtone URI goes to MediaPlayer instead.
                playRingtone = mode == AudioManager.MODE_NORMAL;
                break;
            case TONE_RING_BACK:
                // Ring-back uses the same raw file name, played through MediaPlayer.
                tone = "ring_tone_loop_high_amp";
                playRingtone = false;
                break;
            case TONE_CALL_IGNORED:
                tone = "call_ignored";
                playRingtone = false;
                break;
            case TONE_BUSY:
                tone = "busy_tone";    //get from raw
                playRingtone = false;
                break;
            case TONE_DIAL:
                tone = "dial_tone";
                playRingtone = false;
                break;
            case TONE_GATHER:
                tone = "gather_tone";
                playRingtone = false;
                vibrate = true;
                break;
            case TONE_REMOTE_END_SESSION:
                tone = "end_session_remote";
                playRingtone = false;
                break;
            case TONE_LOCAL_END_SESSION:
                tone = "end_session_local";
                playRingtone = false;
                break;
            case TONE_WARNING:
                tone = "warning";
                playRingtone = true;
                break;
            case TONE_NOTIFICATION:
                tone = "notification";
                playRingtone = true;
                break;
            case TONE_CAMERA_CLICK:
                tone = "camera_click";
                playRingtone = true;
                break;
            default:
                Log2.logAtLevel(logTag, "Invali tone type:" + toneType, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                tone = "invalid_file_name";
                playRingtone = false;
                tryingRing = false;
                break;
        }
        // androidToneActive was already set to true above, so a later stopTone takes the Android
        // path even after this early return.
        if(tone.equals("invalid_file_name"))
        {
            Log2.logAtLevel(logTag, "Invali tone type:" + toneType, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        // The ring uses the system default ringtone; every other tone uses the app's raw resource
        // with that name.
        if(tryingRing)
            tone_path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        else
            tone_path = Uri.parse("android.resource://" + application.getPackageName() + "/raw/" +tone);
        Log2.logError(logTag, " Tones path in tonesmagr "+tone_path+" playRingtone "+playRingtone);

        // For a ringtone-style request, playing is refreshed from the Ringtone itself, so a
        // one-shot ringtone that has finished can start again.
        if(playing & playRingtone)            // If already playing a ringtone
        {
            if(ringtone != null)
                playing = ringtone.isPlaying();
            else
                playing = false;
        }

        // A looping request stops everything first, which clears playing and vibrating, so the
        // code below starts fresh playback and a new vibration.
        if((playing | vibrating) & looping)    // Cancel vibration if any & repeat
        {
            stopAndroidTone();
        }

        /* Start or repeat ringtone or vibration */
        if( (playRingtone | vibrate) & !vibrating)   // Play audio / vibrate
        {
            vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator.hasVibrator())
            {
                if(!looping) // No repeat
                {
                    vibrator.vibrate(300);
                }
                else // looping or repeat
                {
                    vibrator.vibrate(vibrPattern, 0);  //repeat
                    vibrating = true;
                }

            }
        }

        if(!playing)       // If not playing a tone
        {
            playing = true;

            // Only looping tones request focus: the voice-call stream when the device has
            // telephony, otherwise the music stream.
            if(looping)
            {
                int steam = application.hasTelephony() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
                if(audioManager.requestAudioFocus(audioFocusListener, steam, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                    audioFocusHeld = true;
            }
            if(playRingtone)
            {
                ringtone = RingtoneManager.getRingtone(application, tone_path);
                if(ringtone != null)
                {
                    Log2.logAtLevel(logTag," After get ringtone "+tone_path,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    // A looping ringtone plays on the ring stream; a one-shot ringtone plays on
                    // the notification stream.
                    if(1 == loop)
                    {
                        ringtone.setStreamType(AudioManager.STREAM_RING);
                        Log2.logAtLevel(logTag," Set stream ring "+tone_path,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    }
                    else
                    {
                        ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                        Log2.logAtLevel(logTag," Set stream notifictaion "+tone_path,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    }
                    Log2.logAtLevel(logTag," play current ringtone "+tone_path,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    ringtone.play();
                }
                usingMediaPlayer = false;
            }
            else
            {
                if(!mediaPlayer.isPlaying())
                {
                    Log2.logError(logTag, "inside reqd condition: " +toneType+"  "+loop);

                    Tribe tribe = application.getCurrentTribe();
                    // When the current tribe is a TribeHost, its audio controls are set before the
                    // player starts.
                    if(tribe != null && tribe instanceof TribeHost)
                        ((TribeHost) tribe).setAudioControls();

                    mediaPlayer = new MediaPlayer();
                    if(application.hasTelephony())
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    try
                    {
                        mediaPlayer.setDataSource(application, tone_path);
                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    } catch (SecurityException e)
                    {
                        e.printStackTrace();
                    } catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(looping);
                        // Runs only when setDataSource and prepare succeeded.
                        mediaPlayer.start();
                    } catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                usingMediaPlayer = true;
            }
        }
        else    /* Repeat the audio playback */
        {
            // Already playing: a non-ringtone tone starts an extra MediaPlayer alongside the
            // current one, and that player releases itself when it completes; a ringtone-style
            // request starts nothing new.
            if(!playRingtone)
            {
                MediaPlayer mediaplayer = MediaPlayer.create(application, tone_path);
                mediaplayer.setLooping(looping);
                mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        mp.release();
                    }
                });
                mediaplayer.start();
            }
            playing = true;
        }

        /* Abandon audio focus if no media is to be played */
        if(audioFocusHeld & !playing)
        {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusHeld = false;
        }
    }

    /**
     * A play value of 1 starts the tone with the given type and loop; any other value stops the
     * Android tone. Always returns 0.
     */
    public int startStopAndroidToneCallback(int toneType, int loop, int play)
    {
        if(1 == play)
            startAndroidTone(toneType, loop);
        else
            stopAndroidTone();

        return 0;
    }

    /**
     * The in-memory flag changes at once, and the value is passed as a C57Boolean to a background
     * save task on the thread pool, with null for the notification value.
     */
    public void setRingtoneSetting(boolean ringtonestate)
    {
        ringtoneSetting = ringtonestate;

        C57Boolean ringState = C57Boolean.FALSE;
        if(ringtoneSetting)
            ringState = C57Boolean.TRUE;

        SaveToneSettingsTask tone=new SaveToneSettingsTask(this,null,null,ringState);
        tone.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public boolean getRingtoneSetting()
    {
        return ringtoneSetting;
    }

    /**
     * Same pattern as setRingtoneSetting, with null passed for the ringtone value.
     */
    public void setNotificationSetting(boolean notifyState)
    {
        notificationSetting = notifyState;

        C57Boolean notifState = C57Boolean.FALSE;
        if(notificationSetting)
            notifState = C57Boolean.TRUE;

        SaveToneSettingsTask tone=new SaveToneSettingsTask(this,null,notifState,null);
        tone.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public boolean getNotificationSetting()
    {
        return notificationSetting;
    }

    public void setToneSettings()
    {
        // Runs the load task on the thread pool, handing it this manager.
        LoadToneSettingsTask tone=new LoadToneSettingsTask(this,null);
        tone.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * The callers treat 0 as success and log any other value.
     */
    public native int initializeTonesManager();
    public native int startStopTone(int toneType,int loop);
    public native int updateExternalStoragePath(String path);
    public native int nativeDeinitializeTonesEnvObjects();

}
