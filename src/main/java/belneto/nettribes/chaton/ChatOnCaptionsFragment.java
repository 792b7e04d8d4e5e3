/*
 * Full-screen pager over the media about to be sent. Each page has a caption editor, an emoji
 * panel and a page counter, and all pages share send and cancel buttons. The captions list, taken
 * from the host ConversationView in onResume, sets the page count and supplies each page's item.
 * Every page view carries a CaptionViewHolder3 tag, which saveCaptions and the show and hide
 * methods walk over. Hiding and showing the chrome toggles the action bar and full-screen mode.
 * Subclasses supply the toolbar and send-option containers and the emoji anchor view.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.CaptionEditor;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.OnPhotoTapListener;
import belneto.tribeway.ImageFullScreenFragment;
import belneto.tribeway.ImageItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatOnCaptionsFragment extends
		ImageFullScreenFragment {

	public List<CaptionEditor> captions;
	private boolean addGalleryOnBack;
	
	private LinearLayout sendOptions;
	private RelativeLayout cancelButton;
	private RelativeLayout sendButton;

	protected ConversationView callbacks;

	/**
	 * When true, newly built pages start with their caption area and counter hidden.
	 */
	boolean captionsVisible;

	private ActionBar actionBar;

	private Toolbar toolbar;

	/**
	 * Hides the action bar before going full screen; showChrome undoes this in reverse order.
	 */
	final void hideChrome(View v, float x, float y) {

		actionBar.hide();
		hideSystemUi();
	}

	final void showChrome(View v, float x, float y) {
		showSystemUi();
		actionBar.show();
	}

	private void hideSystemUi() {
		// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it has to be cleared for full
		// screen to take effect.
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	private void showSystemUi() {
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ConversationView. A failed cast is rethrown as
			// ClassCastException with a message naming the activity.
			callbacks = (ConversationView) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ChatOnCaptionsFragmentCallbacks");
		}

		// Uses pan mode with the keyboard hidden; onDetach switches back to resize mode.
		this.activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		// onActivityCreated runs after onCreateView, so this picks up the toolbar that
		// setupActionBar installed. hideChrome and showChrome then act on that toolbar.
		actionBar = ((AppCompatActivity) activity).getSupportActionBar();
	}

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		// Reset on each creation; onResume later replaces the empty list with the host's messages.
		captionsVisible = false;
		addGalleryOnBack = false;
		captions = new ArrayList<CaptionEditor>();
	}

	private void setupActionBar() {

		((AppCompatActivity) activity).setSupportActionBar(toolbar);

		// Read again after setSupportActionBar so the settings below apply to the bar backed by
		// the new toolbar.
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_icon);
		actionBar.setElevation(0);

		actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.chaton_actionbar_background));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Inflating into a parent attaches the layout and returns the parent. So sendAction and
		// toolBar are the containers themselves, and the lookups below search inside them.
		View sendAction = inflater.inflate(R.layout.chaton_captions_send_actions, getSendOptionsContainer());

		View toolBar = inflater.inflate(R.layout.chaton_captions_toolbar, getToolbarContainer());

		toolbar = (Toolbar) toolBar.findViewById(R.id.captions_toolbar);
		setupActionBar();

		TextView titleTextView = (TextView) toolBar.findViewById(R.id.conversation_title);
		// The title comes from the host's current conversation.
		titleTextView.setText(callbacks.getConversation().getConvName());

		// Defaults to false when the argument is missing.
		addGalleryOnBack = getArguments().getBoolean("addGalleryOnBack", false);

		sendOptions = (LinearLayout) sendAction.findViewById(R.id.media_send_options);
		cancelButton = (RelativeLayout) sendAction.findViewById(R.id.cancel_media);
		cancelButton.setOnClickListener(createCancelListener());

		sendButton = (RelativeLayout) sendAction.findViewById(R.id.send_media);
		sendButton.setOnClickListener(createSendListener());
		return sendAction;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page count follows this list, so it is read again on each resume before the refresh.
		captions = callbacks.getMessages();
		Log2.logError("UI_ChatOnCaptionsFragment", "chat on selected media size: "+captions.size());
		refresh();
	}

	@Override
	public void onDestroyView() {

		// Before the views are torn down, clears the emoji input on each page that still has a
		// view.
		List<View> outViews = getChildViews();
		for (int idx = 0; idx < outViews.size(); idx++) {
			View view = outViews.get(idx);
			ImageItem holder = (view != null) ? (ImageItem) view
					.getTag() : null;
			if (holder != null) {
				((CaptionViewHolder3) holder).emoticonsLayout.resetInput();
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Restores the status bar, the action bar and the resize soft-input mode that onAttach and
		// hideChrome changed.
		showSystemUi();
		actionBar.show();
		activity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void saveCaption(CaptionViewHolder3 holder) {
		// holder.position indexes captions. The text is stored trimmed, together with the tag list
		// from the emoji layout.
		captions.get(holder.position).setCaption(holder.editText
				.getText().toString().trim());
		captions.get(holder.position).setUserTags(holder.emoticonsLayout.getUserTagList());
	}

	/**
	 * Keeps the caption and tags typed on every page that has a view.
	 */
	final void saveCaptions() {
		List<View> outViews = getChildViews();
		for (int idx = 0; idx < outViews.size(); idx++) {
			View view = outViews.get(idx);
			ImageItem holder = (view != null) ? (ImageItem) view.getTag() : null;
			if (holder != null) {
				saveCaption((CaptionViewHolder3) holder);
			}
		}
	}

	public boolean isAddGalleryOnBack() {
		return addGalleryOnBack;
	}

	public abstract CaptionFragmentType getFragmentType();

	public List<CaptionEditor> getCaptions() {
		return captions;
	}

	@Override
	protected int getPageCount() {
		return captions.size();
	}

	@Override
	protected void onHolderEnabledChanged(ImageItem holder,
			boolean enabled) {

		// Only an enabled page gets keyboard focus in its caption field.
		CaptionViewHolder3 h = (CaptionViewHolder3) holder;

		h.emoticonsLayout.setEnabled(enabled);
		if (enabled) {
			h.editText.requestFocus();
		}
	}

	@Override
	protected int findPosition(Object item, int current) {

		// The results match ViewPager's POSITION_NONE (-2) and POSITION_UNCHANGED (-1). With
		// captions [A, B, C] and current 1, item B gives -1; once A is removed, B gives 0; once B
		// is removed, it gives -2.
		final int pos = captions
				.indexOf((CaptionEditor) item);
		if (-1 == pos) {
			return -2;
		} else if (pos != current) {
			return pos;
		} else {
			return -1;
		}
	}

	@Override
	protected Object getItemAt(int position) {
		return captions.get(position);
	}

	@Override
	protected ImageItem createHolder() {
		return (ImageItem) new CaptionViewHolder3(this);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.chaton_caption_page_layout;
	}

	@Override
	protected android.support.v4.view.ViewPager.OnPageChangeListener createPageChangeListener() {
		return createPageChangeListener2();
	}

	@Override
	protected void onPageViewCreated(View view, ImageItem holder,
			int position) {
		super.onPageViewCreated(view, holder, position);
		CaptionViewHolder3 h;

		holder.photoView
				.setOnPhotoTapListener(createPhotoTapListener());

		h = (CaptionViewHolder3) holder;
		h.container = (RelativeLayout) view
				.findViewById(R.id.write_captions_parent);
		h.textView = (TextView) view.findViewById(R.id.media_cursor);
		// The counter is one-based: position 2 of 5 items shows "3/5".
		h.textView.setText(String.valueOf(position + 1) + '/'
				+ String.valueOf(captions.size()));

		if (this.captionsVisible) {
			h.container.setVisibility(View.GONE);
			h.textView.setVisibility(View.GONE);
		}

		h.emoticonsLayout = (WrappedEmoticonsLayout) view
				.findViewById(R.id.write_captions_layout);
		// The emoji size is an integer resource in sp, converted to pixels for the current screen.
		h.emoticonsLayout.initialize(getEmoticonsAnchor(),
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, app.getResources()
								.getInteger(R.integer.emoticon_size),
						app.getResources().getDisplayMetrics()));
		Conversation conv = callbacks.getConversation();
		// A null conversation is refused with a named exception before its member map is read.
		if (conv == null) {
			throw new NullPointerException(
					"Conversation element returned must NOT be null");
		}

		h.emoticonsLayout.setMembers(conv.getMemberMap());
		h.editText = (EditText) view
				.findViewById(R.id.replymessage_edittext);

		// The stored caption is shown trimmed, and null is shown as empty text.
		String text = captions.get(position).getCaption();
		if (text != null) {
			text = text.trim();
		} else {
			text = "";
		}

		h.editText.setText(text);
		// Puts the cursor at the end of any existing caption.
		if (h.editText.getText().length() != 0) {
			h.editText.setSelection(h.editText.getText().length());
		}

		h.imageView = (ImageView) view
				.findViewById(R.id.msg_send_button);
		// The page's own send icon is hidden; sending goes through the shared send button instead.
		h.imageView.setVisibility(View.GONE);
		// The keyboard shows a Done key, which CaptionEditorActionListener handles by closing the
		// keyboard. The edit text is cast to CustomAutoSuggestEditText to switch on caption mode.
		h.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		((CustomAutoSuggestEditText) h.editText)
				.setCaptionMode(true);

		/* Listeners for CaptionEditText */

		h.editText
				.setOnEditorActionListener(new CaptionEditorActionListener(this, h));

	

	}

	protected OnPhotoTapListener createPhotoTapListener() {

		return new CaptionPhotoTapListener(this);
	}

	protected android.support.v4.view.ViewPager.OnPageChangeListener createPageChangeListener2() {

		return new CaptionPageChangeListener(this);
	}

	abstract protected ViewGroup getToolbarContainer();
	abstract protected ViewGroup getSendOptionsContainer();

	abstract protected View getEmoticonsAnchor();

	/**
	 * Subclasses can override these factories to change what the send and cancel buttons do.
	 */
	protected View.OnClickListener createSendListener() {

		return new CaptionDoneListener(this);
	}

	protected View.OnClickListener createCancelListener() {

		return new ChatOnCaptionsClickListener(this);
	}

	protected void hideCaptionViews() {

		// Nothing is hidden unless the current page has a holder. In that case every page with a
		// view, plus the shared send options, is hidden.
		View v = getCurrentView();
		ImageItem holder = (v != null) ? (ImageItem) v.getTag() : null;
		CaptionViewHolder3 h = null;

		if (holder != null) {
			h = (CaptionViewHolder3) holder;

			h.container.setVisibility(View.GONE);
			h.textView.setVisibility(View.GONE);

			List<View> outViews = getChildViews();
			for (int idx = 0; idx < outViews.size(); idx++) {
				View view = outViews.get(idx);
				holder = (view != null) ? (ImageItem) view
						.getTag() : null;
				if (holder != null) {
					h = (CaptionViewHolder3) holder;
					h.container.setVisibility(View.GONE);
					h.textView.setVisibility(View.GONE);
				}
			}
			sendOptions.setVisibility(View.GONE);
		}
	}

	protected void showCaptionViews() {

		// Mirror of hideCaptionViews: it acts only when the current page has a holder, then shows
		// every page's caption area, counter and the send options.
		View v = getCurrentView();
		ImageItem holder = (v != null) ? (ImageItem) v.getTag() : null;
		CaptionViewHolder3 h = null;

		if (holder != null) {
			h = (CaptionViewHolder3) holder;

			h.container.setVisibility(View.VISIBLE);
			h.textView.setVisibility(View.VISIBLE);

			List<View> outViews = getChildViews();
			for (int idx = 0; idx < outViews.size(); idx++) {
				View view = outViews.get(idx);
				holder = (view != null) ? (ImageItem) view
						.getTag() : null;
				if (holder != null) {
					h = (CaptionViewHolder3) holder;
					h.container.setVisibility(View.VISIBLE);
					h.textView.setVisibility(View.VISIBLE);
				}
			}
			sendOptions.setVisibility(View.VISIBLE);
		}
	}
}
