/*
 * Supplies a map from string keys to intent handlers.
 */
package belneto.nettribes.chaton.model;

import belneto.nettribes.chaton.IntentHandler;

import java.util.Map;

public interface MessageMapProvider {
    Map<String, IntentHandler> getMessageMap();
}
