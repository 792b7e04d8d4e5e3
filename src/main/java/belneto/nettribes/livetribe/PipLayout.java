/*
 * Names two picture-in-picture arrangements of the camera and an image.
 */
package belneto.nettribes.livetribe;

public enum PipLayout {
    CAM_PIP_IMAGE_FULL_SCREEN, IMAGE_PIP_CAM_FULL_SCREEN
}
