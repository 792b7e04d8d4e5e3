/*
 * Base for item providers that wrap another provider, exposing the wrapped one and resolving the
 * binder through it.
 */
package belneto.nettribes.chaton;

public abstract class DecoratorWrapper extends ItemProvider {
    private ItemProvider wrapped;

    public DecoratorWrapper(ItemProvider wrapped) {
        this.wrapped = wrapped;
    }

    public ItemProvider getWrapped() {
        return wrapped;
    }

    @Override
    public ChatEventListener getBinder() {
        // A wrapped provider that is itself a ChatEventListener serves as the binder; otherwise
        // the call goes to its getBinder, so nested wrappers delegate inward.
        return (wrapped instanceof ChatEventListener ? 
                (ChatEventListener)wrapped :wrapped.getBinder());
    }
}
