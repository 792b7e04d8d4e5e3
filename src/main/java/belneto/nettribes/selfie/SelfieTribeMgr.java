/*
 * Image manager for a selfie tribe that holds the playout mode, the camera mode, and a proximity
 * sensor listener plus wake lock. Playout starts as earpiece when the device has telephony and as
 * speaker otherwise; camera mode starts off. enableProximitySensor registers the listener and
 * takes the lock, and disableProximitySensor releases and unregisters them. A listener given to
 * setProximitySensorCB should be set before enabling, since disabling only unregisters the
 * listener held at that moment.
 */
package belneto.nettribes.selfie;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.tribe.Tribe;

import java.lang.reflect.Field;

public class SelfieTribeMgr extends ImageManager {
	private PlayoutMode playoutMode;
	private Sensor proximitySensor;
	private SensorManager sensorManager;
	private WakeLock wakeLock;
	private PowerManager pMgr;
	private CameraMode cameraMode;
	private SensorEventListener proximityListener;

	public SelfieTribeMgr(Context context, Tribe tribe) {
		super(context, tribe);
		playoutMode = application.hasTelephony() ? PlayoutMode.EARPIECE_MODE
				: PlayoutMode.SPEAKER_MODE;
		
		sensorManager = (SensorManager) application
				.getSystemService(Context.SENSOR_SERVICE);
		
		proximitySensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		pMgr = (PowerManager) application
				.getSystemService(Context.POWER_SERVICE);
        cameraMode = CameraMode.CAMERA_OFF_MODE;
        // This default listener ignores every sensor event until another one is supplied.
        proximityListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent evt) {

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }

        };
        // Proximity wake lock level, looked up by name; stays 0 if unavailable
        int field = 0;
        try {
            Field f = pMgr.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            field = f.getInt(pMgr.getClass());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();

        }
        wakeLock = pMgr.newWakeLock(field, getClass().getName());

	}
	
	public void setProximitySensorCB(SensorEventListener cb)
    {
        // A null listener is ignored, and the previous one stays in place.
        if(cb != null)
        {
            proximityListener = cb;
        }
    }

	public void enableProximitySensor() {

		sensorManager.registerListener(proximityListener, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
        // The isHeld checks keep acquire and release balanced, so repeated enable or disable calls
        // do not stack the lock.
        if(!wakeLock.isHeld()) wakeLock.acquire();

	}

	public void disableProximitySensor() {
		if(wakeLock.isHeld()) wakeLock.release();
	    sensorManager.unregisterListener(proximityListener, proximitySensor);

	}

	public Sensor getmProximity() {
		return proximitySensor;
	}

	public CameraMode getCameraMode() {
		return cameraMode;

	}

	public void setCameraMode(CameraMode mode) {
		this.cameraMode = mode;
	}

	public WakeLock getmWakeLock() {
		return wakeLock;
	}

	@Override
	protected int getAVSourceMode() {
		return 0;
	}
	
	public void setmPlayoutMode(PlayoutMode mode) { 
		this.playoutMode = mode;
	}

	public PlayoutMode getmPlayoutMode() {
		return playoutMode;
	}
}
