package belneto.nettribes.chaton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * One receiver per broadcast action, handing each intent to every handler registered for that
 * action, in list order.
 */
public class GenericBroadcastReceiver extends BroadcastReceiver {

    private final List<IntentHandler> handlers;

    public GenericBroadcastReceiver(List<IntentHandler> handlers) {
        // The list is kept, not copied, so later changes to it change who receives.
        this.handlers = handlers;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A handler that throws stops delivery to the handlers after it.
        for (IntentHandler handler : handlers) {
            handler.handleIntent(intent);
        }
    }
}
