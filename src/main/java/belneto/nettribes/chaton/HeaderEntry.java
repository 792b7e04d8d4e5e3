/*
 * Holds one header row's layout resource and view-holder factory, plus the adapter that created
 * the entry.
 */
package belneto.nettribes.chaton;

class HeaderEntry<T extends TransparentBackgroundHolder> {
    final SectionedRecyclerAdapter adapter;
    Integer layoutResId;
    ViewHolderFactory<T> binder;

    HeaderEntry(SectionedRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}
