/*
 * A SwappingHolder base for list rows whose selection-mode background is a fully transparent
 * color, so rows keep a transparent background while in selection mode. The view and MultiSelector
 * are forwarded to the parent. Since the class is abstract, rows are built through subclasses,
 * such as those a ViewHolderFactory returns.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import jalvivan.chat.api.impl.ChatLogger;

import java.util.logging.Level;

public abstract class TransparentBackgroundHolder extends com.bignerdranch.android.multiselector.SwappingHolder {
    private static final ChatLogger logger = ChatLogger.create(TransparentBackgroundHolder.class.getSimpleName(), Level.FINE);
    public TransparentBackgroundHolder(View view, com.bignerdranch.android.multiselector.MultiSelector adapter) {
        super(view, adapter);
        Context context = view.getContext();
        setSelectionModeBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
    }
}
