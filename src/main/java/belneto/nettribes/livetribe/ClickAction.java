/*
 * Declares three fixed click actions as enum constants.
 */
package belneto.nettribes.livetribe;

enum ClickAction {
    CLICK_ENABLE, CLICK_DISABLE, BRING_BACK_CAM
}
