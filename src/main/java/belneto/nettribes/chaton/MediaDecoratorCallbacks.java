/*
 * Item provider that wraps another provider, so the decorator can keep its own callbacks and hand
 * the inner provider to its delegate helper.
 */
package belneto.nettribes.chaton;

public abstract class MediaDecoratorCallbacks extends ItemProvider {
    private ItemProvider wrapped;

    public MediaDecoratorCallbacks(ItemProvider decorated) {
        this.wrapped = decorated;
    }

    public ItemProvider getWrapped() {
        return wrapped;
    }

    @Override
    public ChatEventListener getBinder() {
        // Uses the wrapped provider itself when it is a ChatEventListener, otherwise asks the
        // wrapped provider for its binder.
        return wrapped instanceof ChatEventListener ? (ChatEventListener) wrapped : wrapped.getBinder();
    }

    public abstract void onMediaIdSelected(String mediaId);
}
