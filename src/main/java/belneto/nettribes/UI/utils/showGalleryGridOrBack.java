package belneto.nettribes.UI.utils;

/**
 * The item click listener of PopupMenu2 under the name its callers use.
 */
public interface showGalleryGridOrBack extends QuickActionListener {
}
