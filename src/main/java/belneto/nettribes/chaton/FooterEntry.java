/*
 * Pairs a footer layout resource with the factory that builds its view holder.
 */
package belneto.nettribes.chaton;

class FooterEntry<T extends TransparentBackgroundHolder> {
    Integer layoutResId;
    ViewHolderFactory<T> binder;
}
