/*
 * A grid view with header and footer support plus a fetchingFromServer flag, false at creation,
 * that callers can set and read to mark a server fetch in progress.
 */
package belneto.nettribes.wall;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class TribeHomeGridView extends GridViewWithHeaderAndFooter {
    /**
     * This is a boxed Boolean, so null can be stored and returned, and unboxing it would throw
     * NullPointerException.
     */
    private Boolean fetchingFromServer = false;


    public TribeHomeGridView(Context context) {
        super(context);
    }

    public TribeHomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TribeHomeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public Boolean getFetchingFromServer() {
        return fetchingFromServer;
    }

    public void setFetchingFromServer(Boolean fetchingFromServer) {
        this.fetchingFromServer = fetchingFromServer;
    }
}
