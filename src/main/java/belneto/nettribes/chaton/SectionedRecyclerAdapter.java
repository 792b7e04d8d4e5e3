/*
 * RecyclerView adapter that puts header rows before and footer rows after a subclass's content
 * rows, giving each header and footer its own view type. Headers and footers live in
 * insertion-ordered maps keyed by view type. getItemViewType maps a position to a header key, a
 * content type or a footer key. Create and bind then use that type to pick either the stored
 * layout and factory or the subclass's abstract content methods. Content positions given to the
 * subclass already have the header count removed.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.chat.api.impl.ChatLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public abstract class SectionedRecyclerAdapter<VH extends TransparentBackgroundHolder,
        HVH extends TransparentBackgroundHolder, FVH extends TransparentBackgroundHolder> extends RecyclerView.Adapter {
    private static final ChatLogger LOG = ChatLogger.create(SectionedRecyclerAdapter.class.getSimpleName(), Level.INFO);

    /**
     * Header types are assigned from 101 upward, and since at most 100 headers are kept, the first
     * free key always falls between 101 and 200. Any type found in either map is treated as a
     * header or footer, so content types must not use those keys.
     */
    private final int headerTypeOffset = 101;
    private final int footerTypeOffset = 201;
    private final int maxHeaderCount = 100;
    private final int maxFooterCount = 100;

    private LayoutInflater inflater;
    /**
     * The insertion order of these maps is the display order of headers and footers, which
     * getItemViewType relies on.
     */
    private Map headerViews = new LinkedHashMap<Integer, HeaderEntry<HVH>>();
    private Map footerViews = new LinkedHashMap<Integer, FooterEntry<FVH>>();

    public SectionedRecyclerAdapter(Activity host) {
        inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adds a header layout and returns the view type assigned to it.
     */
    public int addHeaderView(int layoutResId, ViewHolderFactory<HVH> interFace) {
        // Throws once 100 headers exist.
        if (maxHeaderCount == headerViews.size()) {
            throw new IllegalArgumentException("Cannot have more than " + maxHeaderCount + " header views");
        }

        if (null == interFace) {
            throw new NullPointerException("Interface provided while adding header view cannot be null");
        }

        HeaderEntry<HVH> header = new HeaderEntry<>(this);
        header.layoutResId = layoutResId;
        header.binder = interFace;
        // Takes the lowest free type at or above 101, so a removed header's type is reused. For
        // example, with 101 and 103 in use, the new header gets 102, but it still shows after the
        // other headers because display follows insertion order.
        int viewType = headerTypeOffset;
        while (headerViews.containsKey(viewType)) {
            viewType++;
        }
        headerViews.put(viewType, header);
        // A full refresh is needed because every content and footer position shifts by one.
        notifyDataSetChanged();

        return viewType;
    }

    /**
     * key is the view type returned by addHeaderView; an unknown key removes nothing but still
     * triggers a refresh.
     */
    public void removeHeaderView(int key) {
        headerViews.remove(key);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public boolean isHeaderType(int viewType) {
        if (headerViews.containsKey(viewType)) {
            return true;
        }

        return false;
    }

    @Override
    public final int getItemCount() {
        // Declared final so the total always counts headers, footers and content together.
        return headerViews.size() + footerViews.size() + getContentItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolderAt((TransparentBackgroundHolder) holder, position);
    }

    public final void bindViewHolderAt(TransparentBackgroundHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Only content rows are bound here; header and footer rows are left as inflated
        if (!headerViews.containsKey(viewType) && !footerViews.containsKey(viewType)) {
            // The content position is the adapter position minus the header count; position 3 with
            // 2 headers binds content item 1.
            bindContentViewHolder((VH) holder, position - headerViews.size());
        }
    }

    public abstract void bindContentViewHolder(VH holder, int contentPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    /**
     * Header and footer layouts are inflated without attaching to parent, then handed to their
     * stored factory; any other type goes to the subclass.
     */
    public final TransparentBackgroundHolder createViewHolderForType(ViewGroup parent, int viewType) {
        TransparentBackgroundHolder vh;
        if (headerViews.containsKey(viewType)) {
            HeaderEntry<HVH> header = (HeaderEntry<HVH>) headerViews.get(viewType);
            View view = inflater.inflate(header.layoutResId, parent, false);
            vh = header.binder.createViewHolder(view, viewType);
        } else if (footerViews.containsKey(viewType)) {
            FooterEntry<FVH> footer = (FooterEntry<FVH>) footerViews.get(viewType);
            View view = inflater.inflate(footer.layoutResId, parent, false);
            vh = footer.binder.createViewHolder(view, viewType);
        } else {
            vh = createContentViewHolder(parent, viewType);
        }
        return vh;
    }

    public abstract VH createContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public final int getItemViewType(int position) {
        // Positions fall into three ranges: headers below the header count, footers at or beyond
        // the header plus content count, and content in between. With 2 headers, 5 items and 1
        // footer, headers are at 0 and 1, content at 2 to 6 and the footer at 7.
        int HEADER_COUNT = headerViews.size();
        int CONTENT_COUNT = getContentItemCount();

        if (position < HEADER_COUNT) {
            // Entries are copied into a list on each call so a header can be picked by index in
            // insertion order.
            List headerEntries = new ArrayList(headerViews.entrySet());

            return (Integer) ((Map.Entry) headerEntries.get(position)).getKey();
        } else if (position >= HEADER_COUNT + CONTENT_COUNT) {

            // Footer entries are looked up by index in insertion order
            List allEntries = new ArrayList(footerViews.entrySet());

            // The footer index is the position minus the headers and content; in the example
            // above, 7 - 2 - 5 = 0.
            return (Integer) ((Map.Entry) allEntries.get(position - HEADER_COUNT - CONTENT_COUNT)).getKey();
        } else {
            int contentPosition = position - HEADER_COUNT;
            return getContentItemViewType(contentPosition);
        }
    }

    public abstract int getContentItemCount();

    public abstract int getContentItemViewType(int contentPosition);

}
