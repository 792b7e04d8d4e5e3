/*
 * Single callback that receives an Android Intent to act on.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

public interface IntentHandler {
    public void handleIntent(Intent intent);
}
