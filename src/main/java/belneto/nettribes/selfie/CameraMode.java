package belneto.nettribes.selfie;

/**
 * Defines different camera modes
 */
public enum CameraMode {
    CAMERA_OFF_MODE,
    CAMERA_ON_MODE,
    CAMERA_IDLE_MODE,
    CAMERA_BAD_NW_MODE
}
