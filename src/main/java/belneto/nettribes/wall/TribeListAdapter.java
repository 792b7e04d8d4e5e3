/*
 * getView inflates each row once and stores its views in a TribeViewHolder kept as the row's tag.
 * Each later call fills the shared parts from the cached TribeInfoStd and then hands the holder to
 * the fragment's bindTribeView. Three listeners serve every row and read the tribe or host id from
 * the clicked view's tag: opening a tribe and showing a profile fire UI state machine events, and
 * liking goes through LikeHelper.
 */
package belneto.nettribes.wall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Rows of a TribeTrails list: one row per id in the fragment's loadedTribeIds, read from its
 * tribesById cache. The common parts of a row are bound here; the fragment then adapts the row in
 * bindTribeView (share and menu buttons, or hiding parts in the pick lists).
 * thumbnail4 is the cover, thumbnail1 the like button, thumbnail2 the comment button, actionIcon2
 * the boost button, countText/actionIcon3 the like count.
 */
class TribeListAdapter extends BaseAdapter {

	private static final String TAG = "C57LOGModule10UI_TribeTrails";
	/** 2039 is the request type of the tribe detail view. */
	private static final int TRIBE_DETAIL_REQUEST = 2039;

	/**
	 * The fragment owns the list data (loadedTribeIds, tribesById) and supplies app, activity,
	 * unseenTracker and boostClickListener; the adapter keeps no copy of the rows.
	 */
	final TribeTrails<?> fragment;
	final Context context;
	final int rowLayout;
	private final LayoutInflater inflater;
	/**
	 * Passed to unseenTracker.display as the cover placeholder; one instance serves every row.
	 */
	private final ColorDrawable coverPlaceholder = new ColorDrawable(Color.LTGRAY);

	/**
	 * @param rowLayout the row layout, or 0 for the standard tribe row
	 */
	TribeListAdapter(TribeTrails<?> fragment, Context context, int rowLayout) {
		this.fragment = fragment;
		this.context = context;
		// 0 selects the standard row. Any other layout must contain every id looked up in getView,
		// because bindCommonViews calls methods on those views without null checks.
		this.rowLayout = rowLayout != 0 ? rowLayout : R.layout.tribe_list_item;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null id list counts as empty, so the adapter can be attached before the fragment has
		// loaded any tribes.
		return fragment.loadedTribeIds == null ? 0 : fragment.loadedTribeIds.size();
	}

	@Override
	public TribeInfoStd getItem(int position) {
		// If the id is missing from tribesById this returns null, and getView then leaves the row
		// unbound.
		return fragment.tribesById.get(fragment.loadedTribeIds.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TribeViewHolder holder;
		// A recycled row already carries its holder as its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			holder = new TribeViewHolder();
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.tribe_host_avatar);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.tribe_type_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tribe_host_name);
			holder.titleText = (TextView) convertView.findViewById(R.id.tribe_title);
			holder.countText = (TextView) convertView.findViewById(R.id.tribe_like_count);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.tribe_description);
			holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.tribe_loading);
			holder.timeText = (TextView) convertView.findViewById(R.id.tribe_time);
			holder.thumbnail1 = (ImageView) convertView.findViewById(R.id.tribe_like_button);
			holder.thumbnail2 = (ImageView) convertView.findViewById(R.id.tribe_comment_button);
			holder.thumbnail3 = (ImageView) convertView.findViewById(R.id.tribe_share_button);
			holder.thumbnail4 = (ImageView) convertView.findViewById(R.id.tribe_cover);
			holder.thumbnail5 = (ImageView) convertView.findViewById(R.id.tribe_menu_button);
			holder.actionIcon1 = (ImageView) convertView.findViewById(R.id.tribe_open_button);
			holder.actionIcon2 = (ImageView) convertView.findViewById(R.id.tribe_boost_button);
			holder.actionIcon3 = (ImageView) convertView.findViewById(R.id.tribe_like_icon);
			convertView.setTag(holder);
		} else {
			holder = (TribeViewHolder) convertView.getTag();
		}

		TribeInfoStd tribe = getItem(position);
		// An uncached tribe leaves the row as it was inflated or last bound, and bindTribeView is
		// not called for it.
		if (tribe == null) {
			Log2.logAtLevel(TAG, "no cached tribe at position " + position, LogLevel.APP_LOG_LEVEL_WARNING);
			return convertView;
		}
		bindCommonViews(holder, tribe);
		// Common binding runs first so that the fragment's changes, such as hiding buttons, are
		// applied on top of the visibility reset done there.
		fragment.bindTribeView(holder, tribe);
		return convertView;
	}

	private void bindCommonViews(TribeViewHolder holder, TribeInfoStd tribe) {
		// A tribe with no host profile gets a null host id. The avatar then keeps whatever it last
		// showed, and the profile listener ignores clicks on it.
		String hostId = tribe.getHostProfile() != null ? tribe.getHostProfile().getUserId() : null;

		// Views a previous bind (of another fragment's rules) may have changed are reset.
		for (View v : new View[] {holder.typeIcon, holder.titleText, holder.descriptionText, holder.countText,
				holder.thumbnail1, holder.thumbnail2, holder.thumbnail3, holder.thumbnail4, holder.thumbnail5,
				holder.actionIcon1, holder.actionIcon2, holder.actionIcon3}) {
			v.setVisibility(View.VISIBLE);
		}

		if (hostId != null) {
			fragment.app.getDefaultPicture().display(hostId, holder.avatar);
		}
		holder.nameText.setText(tribe.getHostProfile() != null ? tribe.getHostProfile().getDisplayName() : "");
		holder.titleText.setText(tribe.getTribeTitle());
		holder.descriptionText.setText(tribe.getTribeDescription());
		holder.timeText.setText(tribe.getStartedAt() == null ? "" :
				DateUtils.getRelativeTimeSpanString(tribe.getStartedAt().getTime()));
		holder.countText.setText(String.valueOf(tribe.getNumLikes() == null ? 0 : tribe.getNumLikes()));
		// The selected state drives the liked and boosted looks. Anything other than
		// C57Boolean.TRUE, including null, counts as not liked or not boosted.
		holder.thumbnail1.setSelected(C57Boolean.TRUE == tribe.getHaveLiked());
		holder.actionIcon2.setSelected(C57Boolean.TRUE == tribe.getHasBoosted());
		holder.loadingBar.setVisibility(TribeState.UPLOADING == tribe.getTribeState() ? View.VISIBLE : View.GONE);

		fragment.unseenTracker.display(tribe.getTribeId(), holder.thumbnail4, coverPlaceholder);

		// The listeners are shared by all rows and cannot capture a position, so each clickable
		// view carries its tribe, or the host id, as its tag. Resetting the tags on every bind
		// keeps recycled rows pointing at their current tribe.
		holder.thumbnail4.setTag(tribe);
		holder.thumbnail4.setOnClickListener(openTribeListener);
		holder.actionIcon1.setTag(tribe);
		holder.actionIcon1.setOnClickListener(openTribeListener);
		holder.thumbnail2.setTag(tribe);
		holder.thumbnail2.setOnClickListener(openTribeListener);
		holder.timeText.setTag(tribe);
		holder.timeText.setOnClickListener(openTribeListener);
		holder.thumbnail1.setTag(tribe);
		holder.thumbnail1.setOnClickListener(likeListener);
		holder.actionIcon2.setTag(tribe);
		holder.actionIcon2.setOnClickListener(fragment.boostClickListener);
		holder.avatar.setTag(hostId);
		holder.avatar.setOnClickListener(profileListener);
		holder.nameText.setTag(hostId);
		holder.nameText.setOnClickListener(profileListener);
	}

	private final View.OnClickListener openTribeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TribeInfoStd tribe = (TribeInfoStd) v.getTag();
			TriggerWithArgs<String, Integer> showTribe =
					new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS, String.class, Integer.class);
			// The tribe id and the detail request code are the two arguments of
			// SHOW_TRIBE_DETAILS.
			fragment.app.getSessionManager().fireTriggerWithArgs(showTribe, tribe.getTribeId(), TRIBE_DETAIL_REQUEST);
		}
	};

	private final View.OnClickListener likeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TribeInfoStd tribe = (TribeInfoStd) v.getTag();
			// Toggles the like: a tribe liked as TRUE is sent FALSE, and a FALSE or null state is
			// sent TRUE.
			C57Boolean like = C57Boolean.TRUE == tribe.getHaveLiked() ? C57Boolean.FALSE : C57Boolean.TRUE;
			new LikeHelper().applyLikeResult(tribe, fragment.activity, like);
		}
	};

	private final View.OnClickListener profileListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String userId = (String) v.getTag();
			// A null id comes from a tribe without a host profile; such clicks fire nothing.
			if (userId != null) {
				TypedEvent<String> showProfile = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
				fragment.app.getSessionManager().fireTriggerWithArg(showProfile, userId);
			}
		}
	};
}
