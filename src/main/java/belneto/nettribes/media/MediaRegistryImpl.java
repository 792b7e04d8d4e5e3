/*
 * Holds one handler per media type in a hash map and returns that same object as chat support, as
 * feature or as renderer. Each lifecycle method loops over every registered handler, so a handler
 * takes part only once its factory has been registered.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

public class MediaRegistryImpl implements MediaRegistry {
    /**
     * Keyed by the type each factory reports; registering a second factory for the same type
     * replaces the earlier handler.
     */
    private Map<ChatMediaType, MediaHandler> handlers = new HashMap<>();

    public MediaRegistryImpl(NApplication application) {
    }

    @Override
    public void register(MediaHandlerFactory factory) {
        // createHandler runs once, at registration, and that instance is reused for every later
        // lookup and lifecycle call.
        handlers.put(factory.getMediaType(), factory.createHandler());
    }

    public MediaHandler findHandler(ChatMediaType chatMediaType) {
        // Returns null for an unregistered type, and the three lookup methods pass that null
        // straight to their callers.
        return handlers.get(chatMediaType);
    }

    @Override
    public MediaChatSupport getSupport(ChatMediaType chatMediaType) {
        return findHandler(chatMediaType);
    }

    @Override
    public void initAll() {
        // The order follows HashMap iteration, so no type is guaranteed to initialize first.
        for (Map.Entry<ChatMediaType, MediaHandler> entry : handlers.entrySet()) {
            entry.getValue().initSender();
        }
    }

    @Override
    public void releaseAll() {
        for (Map.Entry<ChatMediaType, MediaHandler> entry : handlers.entrySet()) {
            entry.getValue().releaseSender();
        }
    }

    @Override
    public MediaFeature getFeature(ChatMediaType chatMediaType) {
        return findHandler(chatMediaType);
    }

    @Override
    public MediaRendering getRenderer(ChatMediaType chatMediaType) {
        return findHandler(chatMediaType);
    }

    @Override
    public void initRenderers() {
        for (Map.Entry<ChatMediaType, MediaHandler> entry : handlers.entrySet()) {
            entry.getValue().initRenderer();
        }
    }

    @Override
    public void initThumbnails() {
        for (Map.Entry<ChatMediaType, MediaHandler> entry : handlers.entrySet()) {
            entry.getValue().initThumbnails();
        }
    }

    @Override
    public void clearThumbnails() {
        for (Map.Entry<ChatMediaType, MediaHandler> entry : handlers.entrySet()) {
            entry.getValue().clearThumbnails();
        }
    }
}
