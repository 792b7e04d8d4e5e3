/*
 * Declares an activity that adds no members to its base activity.
 */
package belneto.nettribes.musictribe;

import belneto.nettribes.custom.BaseActivity;

public class MediaBrowserActivity extends BaseActivity{
}
