/*
 * Declares the music player activity, which adds no members to the tribe base activity.
 */
package belneto.nettribes.musictribe;

import android.annotation.SuppressLint;

import belneto.nettribes.tribe.TribeBaseActivity;

@SuppressLint("HandlerLeak")
public class MusicPlayerActivity extends TribeBaseActivity{
}
