/*
 * Item provider that wraps another and takes its binder from it: the wrapped provider itself when
 * it is a listener, otherwise that provider's own binder.
 */
package belneto.nettribes.chaton;

public abstract class DecoratorBase extends ItemProvider
{
    private ItemProvider wrapped;

    public DecoratorBase(ItemProvider wrapped) {
        this.wrapped = wrapped;
    }

    public ItemProvider getWrapped() {
        return wrapped;
    }

    @Override
    public ChatEventListener getBinder() {
        if (wrapped instanceof ChatEventListener) {
            return (ChatEventListener)wrapped;
        }
        return wrapped.getBinder();
    }
}
