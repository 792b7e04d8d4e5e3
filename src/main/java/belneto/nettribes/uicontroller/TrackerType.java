/*
 * Enumerates three tracker categories: app, global and ecommerce.
 */
package belneto.nettribes.uicontroller;

public enum TrackerType
{
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
