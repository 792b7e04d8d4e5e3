/*
 * Adds a readiness check to the index-list provider contract.
 */
package belneto.nettribes.chaton;

import belneto.tribeway.IndexListProvider;

public interface ConversationCallback extends IndexListProvider {
    boolean isReady();
}
