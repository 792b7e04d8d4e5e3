/*
 * Loads the members of the owner's conversation in the background, fetches each member's profile
 * except the current user's, and puts them in the owner's adapter as one forward page.
 * doInBackground also stores the looked-up conversation in owner.conversation. onPostExecute
 * forwards to onMembersLoaded, which clears the adapter before appending.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class MembersLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

    final ContactsSelectionForTribe owner;

    MembersLoadTask(ContactsSelectionForTribe owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        Log2.logInfo("ContactsSelectionForTribe", "Conversation " +
                owner.convId);
        ChatEntityOps chatEntity = owner.app.getChatService().
                getChatMgrEntyOps();

        // Written from the background thread into the owner, so the owner's conversation field
        // changes before onPostExecute runs.
        owner.conversation = chatEntity.getConversation(owner.convId);

        Map<String, ChatMemberInfo> memberList = owner.conversation.getMemberMap();

        Set<Map.Entry<String, ChatMemberInfo>> set = memberList.entrySet();
        Iterator<Map.Entry<String, ChatMemberInfo>> iterator = set.iterator();

        ProfileApi profilesApi = ApiClientHolder.getInstance().getApi().getProfileApi();

        ArrayList<UserProfileStd> profiles = new ArrayList<UserProfileStd>();

        while (iterator.hasNext()) {
            Map.Entry<String, ChatMemberInfo> mentry = iterator.next();
            String ueid = mentry.getKey();
            UserProfileStd userProfile = profilesApi.getProfile(ueid);
            // The self check happens after getProfile, so the current user's profile is still
            // fetched but never added.
            if (!ueid.equals(owner.app.getSelfId())) {
                profiles.add(userProfile);
            }
            // Each entry is removed from memberList through the iterator once handled, so the map
            // is empty when the loop ends.
            iterator.remove();
        }

        // If members iterate as self, B, C, profiles is [B, C], the before cursor is null and the
        // after cursor is C's user id.
        ListWindow<UserProfileStd> result = new ListWindow<UserProfileStd>();
        result.setItems(profiles);
        result.setBeforeCursor(null);
        // With no other members the list is empty and there is no after cursor. Otherwise the after
        // cursor is the last member's user id.
        result.setAfterCursor(profiles.isEmpty() ? null : profiles.get(profiles.size() - 1).getUserId());
        return result;
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onMembersLoaded(result);
    }


    protected void onMembersLoaded(ListWindow<UserProfileStd> result) {

        owner.adapter.clearItems();
        // true marks the page as forward; it follows clearItems, so members replace any earlier
        // contents.
        owner.adapter.appendResult(result, true);
    }




}
