/*
 * Shows contacts in one list with two sections: mutual friends from ContactsAdapter2 and other
 * friends from ContactsAdapter, each under an inflated header and joined through a MergeAdapter.
 * onCreateView builds the lists and adapters and starts ContactPageTask for the first page of
 * other friends. onResume and the load-more listener start ContactLoadTask for mutual friends.
 * updateListView removes duplicates and attaches the headers and adapters, and the row listeners
 * and contactsObserver read this fragment's fields directly.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserContactsFragment extends Fragment implements Reloadable {
    /**
     * The order in which updateListView adds headers and adapters here decides the row positions
     * in contactList.
     */
    com.commonsware.cwac.merge.MergeAdapter concatAdapter;

    View loadingContent;
    View mutualHeaderView;
    View otherHeaderView;

    ContactsAdapter recommendedAdapter;
    public ContactsAdapter2 mutualFriendsAdapter;

    /**
     * This is the host activity, cast in onCreateView, so the activity must implement
     * SearchStateListener. Its loading flag is set by the accept and not-now listeners and cleared
     * by reload().
     */
    SearchStateListener hostListener;

    List<UserProfileStd> mutualFriends;
    /**
     * Stays null until assigned elsewhere. updateListView and ContactsObserver.updateStatus
     * dereference it, so both need it set first.
     */
    List<UserProfileStd> allContacts = null;
    protected ArrayList<UserProfileStd> pendingContacts;

    ContactPageTask initialLoadTask;
    ContactLoadTask contactsLoadTask;

    Activity activity = null;

    private ProgressBar loadingProgress;
    LoadMoreListView contactList;
    LayoutInflater layoutInflater;
    NApplication app;

    boolean mutualLoaded;
    boolean otherLoaded;

    /**
     * These are hooks for subclasses and are empty here, so taps and long presses on friend rows
     * do nothing unless overridden.
     */
    protected void onFriendSelected(UserProfileStd selected) {
    }

    protected void onFriendLongPressed(UserProfileStd longPressed, View view) {

    }

    protected void onFriendRowAction(int position, View view, UserProfileStd profile) {
    }

    AdapterView.OnItemClickListener itemClickListener = new FriendClickListener(
            UserContactsFragment.this);

    AdapterView.OnItemLongClickListener itemLongClickListener = new FriendLongClickListener(
            this);

    View.OnClickListener connectClickListener = new ConnectClickListener(
            this);

    View.OnClickListener acceptClickListener = new AcceptClickListener(this);

    View.OnClickListener notNowClickListener = new NotNowClickListener(this);
    /**
     * Declared as EmptyContactsListener but built as ContactsObserver, so status updates change
     * the profile lists and refresh concatAdapter; the row listeners pass it to ConnectionOps.
     */
    EmptyContactsListener contactsObserver = new ContactsObserver(
            this);
    View.OnClickListener profileClickListener = new ProfileClickListener(
            this);

    // Reloads the contacts if the host activity has a reload pending
    @Override
    public void reload() {
        // Clearing the flag first means a repeated reload() does nothing until another row action
        // sets it again.
        if (hostListener.isLoading()) {
            hostListener.setLoading(false);

            // With no previous cursor the task loads with true and a null cursor; otherwise it
            // reloads from prevCursor with false.
            if (mutualFriendsAdapter.prevCursor == null) {
                contactsLoadTask = new ContactLoadTask(this, true, null,
                        mutualFriendsAdapter.socialConnections);
                contactsLoadTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                contactsLoadTask = new ContactLoadTask(this, false,
                        mutualFriendsAdapter.prevCursor,
                        mutualFriendsAdapter.socialConnections);
                contactsLoadTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
            mutualFriendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(
                R.layout.profile_screen_mutual_friends_fragment, null);

        layoutInflater = inflater;

        loadingContent = rootView.findViewById(R.id.loading_content);

        // The lists and adapters are recreated on every view creation, so anything loaded for an
        // earlier view is dropped.
        pendingContacts = new ArrayList<UserProfileStd>();
        recommendedAdapter = new ContactsAdapter(this, getActivity()
                .getApplication(), R.layout.recommended_friend_list_row);

        mutualFriends = new ArrayList<UserProfileStd>();
        mutualFriendsAdapter = new ContactsAdapter2(this,
                getActivity().getApplicationContext(),
                R.layout.contacts_listview_item);

        // The connect and not-now listeners read app, so they depend on this assignment having
        // run.
        app = ((NApplication) getActivity().getApplicationContext());

        // Headers start null, so the first updateListView call inflates them and adds them to this
        // new MergeAdapter.
        concatAdapter = new com.commonsware.cwac.merge.MergeAdapter();
        mutualHeaderView = null;
        otherHeaderView = null;

        loadingProgress = (ProgressBar) rootView
                .findViewById(R.id.loading_progress);
        contactList = (LoadMoreListView) rootView
                .findViewById(R.id.contact_list);
        mutualLoaded = false;
        otherLoaded = false;

        loadingContent.setVisibility(View.VISIBLE);

        contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                Log2.logDebug(
                        UserContactsFragment.class.getSimpleName(),
                        "Contacts onLoadMore called",
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // A page load starts only while contactsLoadTask is null, so a task stored by
                // onResume or reload blocks load-more requests until the field is cleared.
                if (contactsLoadTask == null) {
                    contactsLoadTask = new ContactLoadTask(
                            UserContactsFragment.this, true,
                            mutualFriendsAdapter.nextCursor,
                            mutualFriendsAdapter.socialConnections);
                    // execute() uses AsyncTask's default executor, while the other loads here use
                    // THREAD_POOL_EXECUTOR.
                    contactsLoadTask.execute();
                }
            }
        });

        /* Start task to load the first page of other friends */
        initialLoadTask = new ContactPageTask(this, true,
                recommendedAdapter.nextCursor, recommendedAdapter.socialQuery);

        initialLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        loadingProgress.setVisibility(View.VISIBLE);

        hostListener = (SearchStateListener) getActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and uses the same cursor choice as reload(), but without checking
        // the loading flag. It replaces whatever task contactsLoadTask held.
        if (mutualFriendsAdapter.prevCursor == null) {
            contactsLoadTask = new ContactLoadTask(this, true, null,
                    mutualFriendsAdapter.socialConnections);
            contactsLoadTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            contactsLoadTask = new ContactLoadTask(this, false,
                    mutualFriendsAdapter.prevCursor,
                    mutualFriendsAdapter.socialConnections);
            contactsLoadTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
        mutualFriendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Assumes allContacts and mutualFriends are both filled, since a null allContacts throws here;
     * header rows and section adapters are added to concatAdapter only once and updated later.
     */
    final void updateListView() {

        // Drop contacts that are already listed as mutual friends
        for (Iterator<UserProfileStd> iterator = allContacts.iterator(); iterator
                .hasNext();) {
            // Example: allContacts [A, B] with mutualFriends [b] leaves [A], because ids match
            // ignoring case. The break makes remove() run at most once per contact.
            UserProfileStd nonMetual = iterator.next();
            for (int i = 0; i < mutualFriends.size(); i++) {
                if (nonMetual.getUserId().equalsIgnoreCase(
                        mutualFriends.get(i).getUserId())) {
                    iterator.remove();
                    break;
                }
            }
        }

        // firstHeader is true only on the first call after onCreateView, so the mutual header is
        // inflated and added to concatAdapter once.
        boolean firstHeader = mutualHeaderView == null;
        if (firstHeader)
            mutualHeaderView = layoutInflater.inflate(
                    R.layout.user_contacts_mutual_contacts_header, null);
        View header_item_view = mutualHeaderView;

        TextView mutualFriendsTextView = (TextView) header_item_view.findViewById(R.id.content_text);

        // When both adapters are empty, only the mutual header is shown. Because otherHeaderView
        // stays null, a later call with data still adds both section adapters.
        if(mutualFriendsAdapter.getCount() == 0 && recommendedAdapter.getCount() == 0){
            mutualFriendsTextView.setText("No Mutual Friends");
            if (firstHeader)
                concatAdapter.addView(header_item_view);
            // The list gets the merged adapter here only if it has none yet; the other branch
            // attaches it when the sections are first added.
            if (contactList.getAdapter() == null)
                contactList.setAdapter(concatAdapter);
            concatAdapter.notifyDataSetChanged();
            loadingContent.setVisibility(View.GONE);
        }else{

            boolean addSections = otherHeaderView == null;
            if(mutualFriendsAdapter.getCount()!= 0){
                // The count shown is the size of mutualFriends, not the adapter count tested
                // above.
                mutualFriendsTextView.setText("Mutual Friends: "+mutualFriends.size());
                if (firstHeader)
                    concatAdapter.addView(header_item_view);
            }else{
                mutualFriendsTextView.setText("No Mutual Friends");
                if (firstHeader)
                    concatAdapter.addView(header_item_view);
            }

            // The section adapters and the second header are added only once, so later calls
            // update the headers but never add the same rows twice.
            if (addSections)
                concatAdapter.addAdapter(mutualFriendsAdapter);

            if (addSections)
                otherHeaderView = layoutInflater.inflate(
                        R.layout.user_contacts_all_contacts_header, null);
            header_item_view = otherHeaderView;

            // The background follows the number of mutual rows: a count of 4 gives #f4f4f4, and a
            // count of 3 gives #ffffff.
            if(mutualFriendsAdapter.getCount()%2 == 0){
                header_item_view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else{
                header_item_view.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            TextView otherFriendsTextView = (TextView) header_item_view.findViewById(R.id.content_text);

            // With no other friends the header row stays in the list, but its text is hidden.
            if(recommendedAdapter.getCount() == 0){
                otherFriendsTextView.setText("No Other Friends");
                otherFriendsTextView.setVisibility(View.GONE);
                if (addSections)
                    concatAdapter.addView(header_item_view);
            }else{
                otherFriendsTextView.setVisibility(View.VISIBLE);
                otherFriendsTextView.setText("Other Friends: "+recommendedAdapter.getCount());
                if (addSections)
                    concatAdapter.addView(header_item_view);
            }

            contactList.setVisibility(View.VISIBLE);
            // setAdapter runs only when the sections are first added; later calls rely on
            // notifyDataSetChanged below.
            if (addSections){
                concatAdapter.addAdapter(recommendedAdapter);
                contactList.setAdapter(concatAdapter);
            }

            loadingProgress.setVisibility(View.GONE);
            concatAdapter.notifyDataSetChanged();
            loadingContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
