/*
 * Callback pair for contact loads: start notice, then the page (null on failure) with its result
 * code.
 */
package belneto.nettribes.contacts;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;

public interface ContactsLoadCallback {
    void onLoadStarted();
    void onLoadFinished(ListWindow<UserProfileStd> result, ResultCode status);
}
