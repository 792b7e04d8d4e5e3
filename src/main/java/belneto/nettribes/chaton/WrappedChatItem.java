package belneto.nettribes.chaton;

/**
 * Item provider layer of the media message decorator: wraps another provider, which the decorator
 * hands on to the layer below; the binder comes from the first provider in the chain that is a
 * ChatEventListener.
 */
public abstract class WrappedChatItem extends ItemProvider {
    private ItemProvider wrapped;

    public WrappedChatItem(ItemProvider wrapped) {
        this.wrapped = wrapped;
    }

    public ItemProvider getWrapped() {
        return wrapped;
    }

    @Override
    public ChatEventListener getBinder() {
        // A wrapped provider that is itself a ChatEventListener is the binder; otherwise the
        // lookup goes one layer down. wrapped must not be null.
        return wrapped instanceof ChatEventListener ? (ChatEventListener) wrapped : wrapped.getBinder();
    }
}
