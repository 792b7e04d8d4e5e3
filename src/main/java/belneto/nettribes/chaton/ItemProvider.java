/*
 * Supplies a ChatEventListener binder through its one abstract method.
 */
package belneto.nettribes.chaton;

public abstract class ItemProvider {
    public abstract ChatEventListener getBinder();
}
