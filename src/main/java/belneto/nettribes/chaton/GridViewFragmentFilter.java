/*
 * Chat config whose default tag is the grid view fragment tag and which supports any tag except
 * its own fragment tag and the media conversation tag.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.chaton.model.ChatOnUiFactory;

public class GridViewFragmentFilter extends ChatConfig implements ChatOnUiFactory {
    public GridViewFragmentFilter() {
    }

    @Override
    protected String getDefaultTag() {
        return "gridViewFragmentTag";
    }

    @Override
    public boolean isSupported(String tag) {
        // fragmentTag must be non-null; a null tag argument counts as supported.
        return !fragmentTag.equals(tag) &&
                !"mediaConvFragmentTag".equals(tag);
    }
}
