package belneto.nettribes.chaton;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.c57server.api.model.TribeFeaturedType;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.chaton.model.PostCaptionEditor;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.ImageItem;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Caption pager for sharing a post to tribes. Each page shows a tribe's banner, title, host and
 * featured badge.
 */
public class ChatOnPostCaptionsFragment extends ChatOnCaptionsFragment {
	static final ChatLogger LOG = ChatLogger.create(ChatOnPostCaptionsFragment.class.getSimpleName(), Level.FINE);
	// Top margin of the post info block, computed once from the screen size
	private static int postInfoTopMargin = 0;

	private RelativeLayout viewPagerContainer;
	private RelativeLayout sendOptionsContainer;
	private RelativeLayout toolbarContainer;

	private View v;
	TribeInfoStd selectedTribe = null;
	Map<String, TribeInfoStd> tribeInfoMap = new HashMap<String, TribeInfoStd>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.chaton_post_captions_view, null);
		// When not attached, the bare layout is returned and the containers stay null.
		if (activity == null) {
			return v;
		}
		viewPagerContainer = (RelativeLayout) v
				.findViewById(R.id.view_pager_container);
		sendOptionsContainer = (RelativeLayout) v
				.findViewById(R.id.send_options_container);
		toolbarContainer = (RelativeLayout) v
				.findViewById(R.id.toolbar_container);

		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarContainer
				.getLayoutParams();
		// The toolbar is pushed down by the status bar height so it is not drawn under the status
		// bar.
		int statusHeight = Utils.getStatusBarHeight(app);
		params.setMargins(params.leftMargin, statusHeight, params.rightMargin,
				params.bottomMargin);
		toolbarContainer.setLayoutParams(params);

		// The superclass runs after the containers are found, because it reads them through the
		// getters below.
		super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tribe info is loaded again on every resume, on the thread pool so it can run alongside
		// other tasks.
		new TribeInfoLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// All inherited menu items are hidden.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chaton_post_caption_page;
	}

	@Override
	protected ViewGroup getSendOptionsContainer() {
		return sendOptionsContainer;
	}

	@Override
	protected ViewGroup getToolbarContainer() {
		return toolbarContainer;
	}

	@Override
	protected View getEmoticonsAnchor() {
		return v;
	}

	@Override
	protected ViewGroup getContainer() {
		return viewPagerContainer;
	}

	@Override
	protected ImageItem createHolder() {
		return new CaptionViewHolder(this);
	}

	@Override
	protected View.OnClickListener createSendListener() {
		return new PostSharedClickListener(this);
	}

	@Override
	public CaptionFragmentType getFragmentType() {
		return CaptionFragmentType.POST_CAPTION_FRAGMNET;
	}

	@Override
	protected void loadPageImage(ImageItem holder) {
		ImageView view = holder.photoView;
		PostCaptionEditor editor = (PostCaptionEditor) captions.get(holder.position);
		// Looks up the tribe for this page's target. A target missing from the map gets the
		// default banner below.
		TribeInfoStd tribeInfo = tribeInfoMap.get(editor.getTargetId());
		this.selectedTribe = tribeInfo;
		String bannerUri = tribeInfo == null ? null : tribeInfo.getCroppedCoverUri();
		// Without a cropped cover, a default banner is shown instead of loading one.
		if (bannerUri == null) {
			view.setImageDrawable(getResources().getDrawable(
					R.drawable.picture_tribe_banner_bg));
		} else {
			app.getBannerPicture().display(tribeInfo.getTribeId(), view,
					getResources().getDrawable(R.color.home_wall_list_background_color_new));
		}
	}

	@Override
	protected void onHolderBound(ImageItem holder) {
		super.onHolderBound(holder);
	}

	@Override
	protected void onPageViewCreated(View page, ImageItem holder, int index) {
		super.onPageViewCreated(page, holder, index);
		CaptionViewHolder cap = (CaptionViewHolder) holder;
		PostCaptionEditor editor = (PostCaptionEditor) captions.get(index);
		// Can be null while tribe info is still loading. The tribe details below are then skipped.
		TribeInfoStd tribeInfo = tribeInfoMap.get(editor.getTargetId());

		// Centres the post block for an image 70% of the screen width. Example: width 1080, height
		// 1920 gives image 756 and margin 960 - 378 = 582.
		if (postInfoTopMargin == 0) {
			int screenWidth = Utils.getScreenWidth((Context) activity);
			int screenHeight = Utils.getScreenHeight(activity);
			int imageWidth = screenWidth * 7 / 10;
			postInfoTopMargin = (screenHeight / 2 - imageWidth / 2);
		}

		cap.footer = (RelativeLayout) page.findViewById(R.id.post_info_container);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) cap.footer
				.getLayoutParams();
		layout.setMargins(0, postInfoTopMargin, 0, 0);
		cap.footer.setLayoutParams(layout);

		cap.captionContainer = (LinearLayout) page
				.findViewById(R.id.top_right_options);
		// The caption options are always hidden on post pages.
		cap.captionContainer.setVisibility(View.GONE);
		if (tribeInfo != null) {
			cap.captionText = (EmojiconTextView) page
					.findViewById(R.id.tribe_title);
			// Emoji in the title are scaled to 20sp, converted to pixels for the current display
			// density.
			cap.captionText.setEmojiconSize((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 20, getResources()
							.getDisplayMetrics()));
			cap.captionText.setText(tribeInfo.getTribeTitle());

			cap.dateText = (TextView) page.findViewById(R.id.host_name);
			cap.dateText.setText(tribeInfo.getHostProfile().getDisplayName());

			cap.avatar = (ImageView) page.findViewById(R.id.featured_icon);

			// The badge shows only for FEATURED. A null or other featured value hides it.
			if (tribeInfo.getFeatured() != null) {
				if (tribeInfo.getFeatured().equals(TribeFeaturedType.FEATURED)) {
					cap.avatar.setVisibility(View.VISIBLE);
				} else {
					cap.avatar.setVisibility(View.GONE);
				}
			} else {
				cap.avatar.setVisibility(View.GONE);
			}

			cap.thumbnail = (ImageView) page.findViewById(R.id.host_image);
			app.getDefaultPicture().display(tribeInfo.getHostProfile().getUserId(), cap.thumbnail);
		}
	}
}
