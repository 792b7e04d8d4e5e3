/*
 * Shows a paged list of suggested users, fetched by FetchSuggestionsTask into a SuggestAdapter,
 * with connect, accept, not-now and profile actions on each row. One fetch starts when the view is
 * created, and each load-more request starts another with the adapter's nextCursor and
 * connectionApi. The connect, accept and not-now buttons carry a ContactViewHolder4 as tag: a tap
 * hides the control, starts the row's loading animation and hands the user id and current status
 * to ConnectionOps. ConnectionOps reports back through connectionListener, which writes the new
 * status into the suggestions list, refreshes the adapter and reports a not-found user.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;

public class AddContacts_Suggest extends Fragment{

	private LoadMoreListView contactList;
	/**
	 * Result cap is pages times entries per page, for example 5 pages of 20 gives 100.
	 */
	private int maxResults = 0;;
	TextView contentText;
	
	/**
	 * Created in onCreateView; updateStatus searches it by user id, so it must exist before any
	 * connection callback arrives.
	 */
	protected ArrayList<UserProfileStd> suggestions;
	SuggestAdapter adapter;
	View loadingView;
	FetchSuggestionsTask loadTask;
	NApplication app;
	EmptyConnectionOpsListener connectionListener = new EmptyConnectionOpsListener(this){
		@Override
		public void refreshView(){
			adapter.notifyDataSetChanged();
		}
	
		@Override
		public void updateStatus(String userID, ConnectionStatus status) {
			// Every entry with a matching id is updated, not only the first, so duplicate
			// suggestions stay consistent.
			for(int index = 0 ; index < suggestions.size(); ++ index){
				if(userID.equals(suggestions.get(index).getUserId())){
					suggestions.get(index).setConnectionStatus(status);
				}
			}
		}
		
		@Override
		public void showError(ResultCode resultCode) {
			// Only RESOURCE_NOT_FOUND produces a message here; other result codes are ignored.
			if(ResultCode.RESOURCE_NOT_FOUND == resultCode){
				NApplication ctx_ = (NApplication) ((NApplication)getActivity().getApplicationContext());
				ctx_.showUiText(ctx_.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2*1000,
						true, false);
			}
		}
		
	};
	OnClickListener connectClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Log2.logAtLevel("AddContacts_Suggest", "onClickConnect " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Hiding the button at once stops a second tap from sending a second invite.
			v.setVisibility(View.GONE);
			ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
			//start loading animation
			final AnimationDrawable loadingAnimDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
			// The loading image's drawable must be an AnimationDrawable, or the cast above throws.
			holder.getLoadingAnimation().setVisibility(View.VISIBLE);
			// Starting is posted to the view's queue because an AnimationDrawable started before
			// its view is attached to a window may not run.
			holder.getLoadingAnimation().post(new Runnable() {
		        public void run() {
		        	loadingAnimDrawable.start();
		        }
		    });
			// Uses the app field, which is set in onCreateView before any row can be tapped.
			ConnectionOps connectionOps = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), connectionListener, app);
			connectionOps.invite("AddContacts_Suggest");
		}
	};
	OnClickListener acceptClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Log2.logAtLevel("AddContacts_Suggest", "onClickAccept " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			((View)v.getParent()).setVisibility(View.GONE);
			// Accept hides the parent, the whole button group, rather than just the tapped button.
			ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
			//start loading animation
			final AnimationDrawable loadingAnimDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
			holder.getLoadingAnimation().setVisibility(View.VISIBLE);
			holder.getLoadingAnimation().post(new Runnable() {
		        public void run() {
		        	loadingAnimDrawable.start();
		        }
		    });
			ConnectionOps connectionOps = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), connectionListener, (NApplication) getActivity().getApplicationContext());
			connectionOps.accept();
		}
	};
	OnClickListener notNowClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Log2.logAtLevel("AddContacts_Suggest", "onClickNotNow " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			((View)v.getParent()).setVisibility(View.GONE);
			ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
			//start loading animation
			final AnimationDrawable loadingAnimDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
			holder.getLoadingAnimation().setVisibility(View.VISIBLE);
			holder.getLoadingAnimation().post(new Runnable() {
		        public void run() {
		        	loadingAnimDrawable.start();
		        }
		    });
			ConnectionOps connectionOps = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), connectionListener, app);
			// Not now sends a reject for the user through the same listener as connect and accept.
			connectionOps.reject();
		}
	};
	OnClickListener userIdClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Unlike the action buttons, this view's tag is the user id string itself.
			String userId_ = (String) v.getTag();
			Log2.logAtLevel("AddContacts_Suggest", "userId  "+userId_, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Any exception from firing the event is printed and swallowed, so a failed tap just
			// shows no profile.
			try{
				TypedEvent typedEvent = new TypedEvent(UiEvent.SHOW_PROFILE, String.class);
				((NApplication)getActivity().getApplicationContext()).getSessionManager().fireTriggerWithArg(typedEvent,userId_ );
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored for the click listeners, which hand it to ConnectionOps.
		app = (NApplication)getActivity().getApplicationContext();
		View root = inflater.inflate(
				R.layout.add_contacts_suggest,
				null);
		loadingView = root.findViewById(R.id.loading_content);
	    contentText = (TextView) root.findViewById(R.id.content_text);
	    contentText.setVisibility(View.GONE);
		contactList = (LoadMoreListView)root.findViewById(R.id.contact_list);
		adapter = new SuggestAdapter(this, getActivity().getApplication(), R.layout.recommended_friend_list_row);
		
		suggestions = new ArrayList<UserProfileStd>();
		Resources res = getResources();
		maxResults = res.getInteger(R.integer.max_no_of_pages_search) * res.getInteger(R.integer.max_no_of_entries_per_page_search);
		contactList.setAdapter(adapter);
		contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more call creates a new task and replaces loadTask without checking
				// whether the previous one is still running.
				loadTask =  new FetchSuggestionsTask(AddContacts_Suggest.this,true,adapter.nextCursor,adapter.connectionApi);
				loadTask.execute();
			}
		});
		// The first page is fetched immediately, so it is requested again each time the view is
		// recreated.
		loadTask =  new FetchSuggestionsTask(AddContacts_Suggest.this, true, adapter.nextCursor, adapter.connectionApi);
		loadTask.execute();
		return root;
	}
	
	
}
