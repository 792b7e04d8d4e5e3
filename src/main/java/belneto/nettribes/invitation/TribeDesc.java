/*
 * Collects a title, description and invitation message for the current tribe, with permission,
 * save-media and visibility radio choices, and starts the tribe. onCreate reads the config flags
 * and back event from the intent extras, fits the permission section to the tribe kind, prefills
 * from retribe details, fills up to four participant slots with names fetched in background tasks,
 * and for picture tribes maps image paths to media store ids on a worker thread to feed the grid
 * adapter. The next button, wired only when the flags contain 2009, checks the title and calls
 * submitInvitation. submitInvitation grants permissions, stores them on the TribeHost, locks the
 * form, runs StartTribeTask and records an analytics event. onDestroy releases the grid, its
 * bitmap cache and the playlist layout.
 */
package belneto.nettribes.invitation;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.uicontroller.TypedEvent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeVisibility;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.playlists.PlaylistAdapter;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements cursor loader callbacks: onCreateLoader builds the same path-based media store query
 * that onCreate runs by hand on its own thread, while the finish and reset callbacks do nothing.
 */
public class TribeDesc extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	private RadioButton allowPermissionButton;

	private RadioButton noPermissionButton;

	private boolean titleSet = false;

	private boolean descriptionSet = false;

	private boolean invitationSet = false;

	EditText titleEdit;

	EditText descriptionEdit;

	EditText invitationEdit;

	RadioGroup permissionGroup;
	
	RadioGroup noSaveMediaGroup;
	
	private RadioButton allowSaveMediaButton;
	
	private RadioButton noSaveMediaButton;
	
	RadioGroup visibilityGroup;
	
	private RadioButton participantsVisibilityButton;
	
	private RadioButton contactsVisibilityButton;
	
	private RadioButton publicVisibilityButton;

	/**
	 * Read and cleared by the invitation field's touch listener; while true, the next touch swaps
	 * in the combined invitation-and-message hint.
	 */
	boolean hintRestorePending = false;

	/**
	 * Alpha given to the three text fields once the invitation is submitted, dimming them to half
	 * opacity.
	 */
	private final float disabledAlpha = 0.5f;

	private final float enabledAlpha = 1.0f;

	/**
	 * Assigned only in onSessionRefresh; submitInvitation calls setEnabled on it, so it relies on
	 * that lookup having run.
	 */
	private View nextView;

	/**
	 * Found and wired in getTribeId, whose listener routes a click to onBackPressed.
	 */
	private View cancelView;

	private final String emptyText = "";

	/**
	 * Holds the StartTribeTask built in submitInvitation from the trimmed texts and the permission
	 * set.
	 */
	private StartTribeTask inviteTask;

	/**
	 * Created empty in onCreate; submitInvitation grants into this same object before handing it
	 * to both the TribeHost and the task.
	 */
	private TribePermissions permissions;

	TextView pictureLabel;

	TextView musicLabel;

	/**
	 * Together with the next two arrays, holds four views each, one slot per participant position;
	 * index i in each array belongs to the same participant.
	 */
	TextView[] participantNameViews;

	LinearLayout[] participantImageLayouts;

	ImageView[] participantImageViews;

	// Participant details of the current tribe
	List<TribeMember> participants;

	ResultCode contentCallbacks;

	private Cursor imageCursor = null;
	
	private PageCache contentProviderRegistry = PageCache.getInstance();

	GridView imageGrid;

	PlaylistAdapter mediaAdapter;

	private String selectedId;

	private LayoutInflater inflater = null;

	public static Handler handler = new Handler();

	/**
	 * Used as the title when the trimmed title field is empty.
	 */
	private String defaultTitle = "";
	
	 public final int loaderId = "ms_crsr".hashCode();

	 /**
	  * Filled only for picture tribes in onCreate and read by the worker thread that maps its
	  * paths to media store ids; its order sets the order of ids given to the adapter.
	  */
	 List<GalleryImage> mediaList = null;
	
	public TribeDesc() {
	}

	/**
	 * Runs only when the app reports both registered and busy; otherwise it shows a connection
	 * error in the status bar. useDefaultTitle only goes into the analytics parameters and does
	 * not choose the title.
	 */
	private void submitInvitation(boolean useDefaultTitle) {
		if (app.isRegistered() && app.isBusy()) {
			Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Triggering Event: done",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the window token of whichever view currently has
			// focus.
			inputManager.hideSoftInputFromWindow(getWindow()
					.getCurrentFocus().getWindowToken(), 0);
			String titleText = titleEdit.getText().toString().trim();
			// The description field's text travels as invitationText and the invitation field's
			// text as userInvitionText; both go to StartTribeTask in that order after the title.
			String invitationText = descriptionEdit.getText().toString().trim();
			String userInvitionText = invitationEdit.getText().toString().trim();
			Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "TribeTitle = " + titleText,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "TribeDescription = " + invitationText,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "TribeInvMsg = " + userInvitionText,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Set the default title if entry field is empty
			if (titleText.isEmpty()) titleText = defaultTitle;
			// Both radio groups are read whatever their visibility, so a group hidden for the
			// tribe kind still adds a grant if its allow button is checked.
			int checkedId = permissionGroup.getCheckedRadioButtonId();
			if (checkedId == R.id.AllowPermission) {
				// Add-media permission
				permissions.grant(2020);
			}
			else Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "ADD MEDIA PERMISSION NOT GIVEN",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			checkedId = noSaveMediaGroup.getCheckedRadioButtonId();
			if (checkedId == R.id.AllowSaveMedia) {
				// Save-media permission
				permissions.grant(2022);
			}
			else Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "SAVE MEDIA PERMISSION NOT GIVEN",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			// The current tribe must be a TribeHost; any other type ends the method with a
			// NullPointerException before the form is locked or the task started.
			Tribe currentTribe = app.getCurrentTribe();
			if (currentTribe instanceof TribeHost) {
				TribeHost host = (TribeHost) currentTribe;
				host.setPermissions(permissions);
			} else throw new NullPointerException("Invalid Tribe Instance found");

			// Disable views.
			titleEdit.setAlpha(disabledAlpha);
			descriptionEdit.setAlpha(disabledAlpha);
			invitationEdit.setAlpha(disabledAlpha);
			titleEdit.setTextColor(getResources().getColor(R.color.GrayWithTransparency));
			descriptionEdit.setTextColor(getResources().getColor(R.color.GrayWithTransparency));
			invitationEdit.setTextColor(getResources().getColor(R.color.GrayWithTransparency));
			// Disabling next and cancel stops a second submission or a cancel while the task runs;
			// the back key still reaches onBackPressed.
			nextView.setEnabled(false);
			cancelView.setEnabled(false);
			titleEdit.setFocusable(false);
			descriptionEdit.setFocusable(false);
			invitationEdit.setFocusable(false);
			allowPermissionButton.setEnabled(false);
			noPermissionButton.setEnabled(false);
			// Invite
			inviteTask = new StartTribeTask(this, titleText, invitationText,
					userInvitionText, permissions );
			// execute() runs the task asynchronously, so the analytics below are recorded without
			// waiting for the tribe to start.
			inviteTask.execute();

			// Flurry logging
			HashMap<String, String> logParams = new HashMap<String, String>();
			// Text lengths are reduced to range labels so only coarse sizes are sent; titleText
			// already holds the default title if the field was empty.
			logParams.put("numberSelected",
					String.valueOf(app.getCurrentTribe().getTribeParticipants().size()));
			logParams.put("defaultTribeTitle", String.valueOf(useDefaultTitle));
			logParams.put("tribeTitleLength", FlurryUtils.toThirdRangeLabel(titleText.length()));
			logParams.put("tribeDescLength", FlurryUtils.toFourthRangeLabel(invitationText.length()));

			FlurryAgent.logEvent("TwTribeInvite", logParams);
			FlurryUtils.logEventDebug("TwTribeInvite", logParams);
		} else {
			if(app.isRegistrationServiceStarted()) {
				app.showUiText("Please check your internet connection", 
						MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
			} else {
				app.showUiText("Please check your internet connection",
						MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
			}
		}
	}

	/**
	 * The action bar up arrow goes through onBackPressed, so it hides the keyboard and logs like
	 * the back key; every other item is left to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			// invoke onBack handler
			onBackPressed();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * If checkSession returns false, setup stops before any content view is set. Otherwise it
	 * binds views, sets up the action bar, reads the extras, fits the permission section to the
	 * tribe kind, prefills, wires listeners, fills participant slots and, for picture tribes,
	 * starts loading the grid.
	 */
	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		
		if(!checkSession())return;
				
		Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Tribe description activity",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		setContentView(R.layout.tribedesc_revised);
		contentView = findViewById(R.id.root_view);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageGrid = (GridView) findViewById(R.id.ImageGrid);
		ActionBar bar = getActionBar();
		
		pictureLabel = (TextView) findViewById(R.id.picture_tribe_perm_lable);
		musicLabel = (TextView) findViewById(R.id.music_tribe_perm_lable);
		noSaveMediaGroup = (RadioGroup) findViewById(R.id.mNoSaveMedia);
		permissionGroup = (RadioGroup) findViewById(R.id.permissionGroup);
		visibilityGroup = (RadioGroup) findViewById(R.id.option_tribe_visibility);
		participantsVisibilityButton = (RadioButton) findViewById(R.id.tribe_visibility_participants);
		contactsVisibilityButton = (RadioButton) findViewById(R.id.tribe_visibility_contacts);
		publicVisibilityButton = (RadioButton) findViewById(R.id.tribe_visibility_all);
		allowSaveMediaButton = (RadioButton) findViewById(R.id.AllowSaveMedia);
		noSaveMediaButton = (RadioButton) findViewById(R.id.NoSaveMedia);
		
		
		bar.setHomeButtonEnabled(false);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.actionbar_color)));
		setActionBarTitle("  Initiate Tribe");

		// The new Bundle is replaced at once by the intent extras, which must exist and carry
		// configFlags, searched later by onSessionRefresh, and triggerOnBack, kept as
		// backPressHandler.
		Bundle params = new Bundle();
		params = getIntent().getExtras();

		enabledFeatures = params.getIntegerArrayList("configFlags");
		backPressHandler = (UiEvent) params.getSerializable("triggerOnBack");

		// Each creation starts with an empty permission set; grants are added only at submission.
		permissions = new TribePermissions(0);
		TribeKind type =((NApplication) getApplication()).getCurrentTribe().tribeType();
		// Picture and live tribes show the save-media option instead of the add-media permission
		if (type == TribeKind.PICTURE) {
			noSaveMediaGroup.setVisibility(View.VISIBLE);
			pictureLabel.setVisibility(View.VISIBLE);
		    permissionGroup.setVisibility(View.GONE);
		    musicLabel.setVisibility(View.GONE);
		}
		else if (type == TribeKind.LIVE) {
			noSaveMediaGroup.setVisibility(View.VISIBLE);
			pictureLabel.setVisibility(View.VISIBLE);
		    permissionGroup.setVisibility(View.GONE);
		    musicLabel.setVisibility(View.GONE);
		    findViewById(R.id.playlist_title).setVisibility(View.GONE);
		}
				
		// Initialize the following views
		participantNameViews = new TextView[] {
				(TextView) findViewById(R.id.tribe_detail_particpant_1),
				(TextView) findViewById(R.id.tribe_detail_particpant_2),
				(TextView) findViewById(R.id.tribe_detail_particpant_3),
				(TextView) findViewById(R.id.tribe_detail_particpant_4) };

		participantImageLayouts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.tribe_detail_particpant_1_imglayout),
				(LinearLayout) findViewById(R.id.tribe_detail_particpant_2_imglayout),
				(LinearLayout) findViewById(R.id.tribe_detail_particpant_3_imglayout),
				(LinearLayout) findViewById(R.id.tribe_detail_particpant_4_imglayout) };

		participantImageViews = new ImageView[] {
				(ImageView) findViewById(R.id.tribe_detail_particpant_1_img),
				(ImageView) findViewById(R.id.tribe_detail_particpant_2_img),
				(ImageView) findViewById(R.id.tribe_detail_particpant_3_img),
				(ImageView) findViewById(R.id.tribe_detail_particpant_4_img) };
		
		// All four image slots start hidden and are shown only for participants that exist, so a
		// tribe with two participants shows slots 0 and 1.
		participantImageLayouts[0].setVisibility(View.GONE);
		participantImageLayouts[1].setVisibility(View.GONE);
		participantImageLayouts[2].setVisibility(View.GONE);
		participantImageLayouts[3].setVisibility(View.GONE);
								
		titleEdit = (EditText) findViewById(R.id.tribe_desc_title);
		descriptionEdit = (EditText) findViewById(R.id.tribe_desc_desc);
		invitationEdit = (EditText) findViewById(R.id.tribe_desc_invt);
		Tribe currentTribe = ((NApplication) getApplication()).getCurrentTribe();
		// Casts the current tribe to TribeHost. When retribe details exist, their title,
		// description, visibility and save permission fill the form; without them the fields keep
		// their layout defaults.
		RetribeDetails details = ((TribeHost) currentTribe).getRetribeDetails();
		if(details != null){
			titleEdit.setText(details.getTitle());
			descriptionEdit.setText(details.getDescription());
			TribeVisibility visibilityValue = details.getVisibility();
			// Any visibility other than participants or public, connections included, checks the
			// contacts button.
			switch (visibilityValue) {
			case CONNECTIONS:
				contactsVisibilityButton.setChecked(true);
				break;
			case PARTICIPANTS:
				participantsVisibilityButton.setChecked(true);
				break;
			case PUBLIC:
				publicVisibilityButton.setChecked(true);
				break;
			default:
				contactsVisibilityButton.setChecked(true);
				break;
			}

			C57Boolean savepermissionsValue = details.getSavePermissions();
			// Only TRUE checks allow-save; every other value checks no-save.
			switch (savepermissionsValue) {
			case TRUE:
				allowSaveMediaButton.setChecked(true);
				break;
			default:
				noSaveMediaButton.setChecked(true);
				break;
			}
		}
		titleEdit.requestFocus();
		titleEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Next on the keyboard moves focus to the description; any other action returns
				// false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					descriptionEdit.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		titleEdit.setHint("Enter title (visible on your home)");

		descriptionEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Done on the description field only hides the keyboard; it does not submit.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}

		});
		allowPermissionButton = (RadioButton) findViewById(R.id.AllowPermission);
		noPermissionButton = (RadioButton) findViewById(R.id.NoPermission);
		String invHint = getResources().getString(R.string.tribe_description_hint);
		String invAndMsgHint = getResources().getString(R.string.tribe_invitation_hint);
		// Returning false lets the touch still reach the EditText for focus and cursor placement;
		// the listener only recolors the hint and swaps its text once while hintRestorePending is
		// set.
		invitationEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				invitationEdit.setHintTextColor(getResources().getColor(R.color.gray));
				if (hintRestorePending) {
					hintRestorePending = false;
					invitationEdit.setHint(getResources().getString(R.string.tribeInvAndMsg));
				}
				return false;
			}
		});
				
		// Both calls look up views, so they must come after setContentView; onSessionRefresh also
		// needs enabledFeatures read above.
		getTribeId();
		onSessionRefresh();

		// The loop indexes the four-slot arrays directly, so it expects at most four participants;
		// each gets its default picture, its user id as the image tag and a background profile
		// lookup.
		participants = currentTribe.getTribeParticipantDetails();
		for (int i = 0; i < participants.size(); i++) {
			Log2.logDebug("lis::::", participants.get(i).getUserId() + " ");
			final String userId = participants.get(i).getUserId();
			// Final copies let the anonymous task capture this iteration's user id and slot.
			final int index = i;

			participantNameViews[i].setVisibility(View.VISIBLE);
			participantImageLayouts[i].setVisibility(View.VISIBLE);

			
			app.getDefaultPicture().display(participants.get(i).getUserId(), participantImageViews[i]);

			
			participantImageViews[i].setTag(participants.get(i).getUserId());

			// Each name is fetched off the main thread and written in onPostExecute to the slot
			// captured as index, so each result lands in its own slot whichever finishes first. A
			// RuntimeException from the profile call is passed to Utils.toErrorCode and replaced
			// with a fixed name.
			new AsyncTask<Void, Void, Void>() {
				String displayName;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						displayName = ApiClientHolder.getInstance().getApi().getProfileApi().getProfile(userId).getDisplayName();
						
					} catch (RuntimeException ex) {
						Utils.toErrorCode(ex);
						
						displayName = "Default Name";
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					participantNameViews[index].setText(displayName);
				}
			}.execute();
		}
		
		// Only picture tribes fill the image grid, and the cast to PictureTribeHost relies on the
		// kind being PICTURE.
		TribeKind type1 = app.getCurrentTribe().tribeType();
		switch (type1) {
		
		case PICTURE: {
			final PictureTribeHost host = (PictureTribeHost) currentTribe;
			mediaList = Utils.toImageList(host.getPictureMgr().getMasterImageList());

			// The media store query runs on a plain thread; only setAdapter is posted back with
			// runOnUiThread, since views must be touched on the UI thread.
			new Thread() {
				@Override
		    	public void run() {
					String[] paths = new String[mediaList.size()];
					for (int i = 0; i < mediaList.size(); i++) {
						paths[i] = mediaList.get(i).getPath();
			    	}
					
					// One placeholder per path keeps the selection and the paths array aligned;
					// three images give the selection _data IN  (?,?,?).
					String args = placeholders(paths.length);
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, args, paths, null);
					ArrayList<String> ids = new ArrayList<String>();
					
					HashMap<String, String> mediaPathsIds = new HashMap<String, String>();
					cursor.moveToFirst();
					// Rows are read by absolute position, building a map from each matched file
					// path to its image id as a string.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						mediaPathsIds.put(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)) + "");
					}

					// Ids come out in mediaList order, not cursor order; a path with no media
					// store row yields a null id at that position.
					for (int i = 0; i < mediaList.size(); i++) {
						ids.add(mediaPathsIds.get(mediaList.get(i).getPath()));
					}
					
					cursor.close();
			
					// The adapter is built off the UI thread and kept in the field that onDestroy
					// later clears.
					mediaAdapter = new PlaylistAdapter(TribeDesc.this, false, TribeDesc.this, ids);
					runOnUiThread( new Runnable() {
	
						@Override
						public void run() {
							imageGrid.setAdapter(mediaAdapter);
						}
					});
				}
				
			}.start();
			
			
			// The playlist heading is relabelled for picture tribes.
			TextView playlistName = (TextView) findViewById(R.id.playlist_title);
			playlistName.setText("Pictures");
			break;
		}
		default:
			break;
		}
	}
	
	/**
     * A method to generate the SQL selection that matches images by path.
     * @param size - number of placeholders to add to the sequence.
     * @return string containing SQL placeholder sequence.
     */
   final String placeholders(int size) {
        StringBuilder builder = new StringBuilder("_data IN  (");
        // first suppresses the comma before the first marker, so size 3 gives _data IN  (?,?,?)
        // and size 0 gives _data IN  ().
        boolean first = true;
        for(int i = 0; i < size ; i++) {
            if(first) {
                first = false;
            } else {
                builder.append(',');
            }
            builder.append('?');
        }
        builder.append(')');
        return builder.toString();
    }
	
	// Sets up the next button when it is enabled by the config flags
	@Override    
	public void onSessionRefresh() {
		// enabledFeatures comes from the intent's configFlags in onCreate, so this must run after
		// the extras are read.
		if (enabledFeatures.contains(2009)) {
			nextView = findViewById(R.id.next);
			nextView.setOnClickListener(nextClickListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts a timed analytics event that onStop ends, so its duration covers the time the
		// screen is visible; the debug call mirrors it.
		FlurryAgent.logEvent("TwTribeDesc", true);
		FlurryUtils.logEventDebug("TwTribeDesc", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.endTimedEvent("TwTribeDesc");
	}
	
	@Override
	protected void onDestroy() {
		// Destroying releases the grid and all cached bitmaps. The adapter is built only in
		// onCreate, so it is kept while the screen is only stopped.
		releaseViewTree(imageGrid);
		imageGrid.removeAllViewsInLayout();
		// Discard all bitmaps
		if (mediaAdapter != null) {
			mediaAdapter.bitmapCache.clear();
			mediaAdapter.bitmapCache = null;
			mediaAdapter = null;
		}
		
		// Asks the runtime to collect after the bitmap cache is dropped; the playlist layout, when
		// found, is then released as well.
		Runtime.getRuntime().gc();
		LinearLayout aLayout = (LinearLayout) findViewById(R.id.playlist_linear);
		if (aLayout != null) {
			this.releaseViewTree(aLayout);
			aLayout.removeAllViewsInLayout();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Triggering Event: onBack",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Forces the soft keyboard hidden for the window before the base class handles back.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onBackPressed();
	}
	
	// Specify listeners here
	private final OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rejects an empty title with a status-bar message; a title of only spaces passes
			// here, becomes empty after trimming in submitInvitation and is replaced by
			// defaultTitle.
			if (TextUtils.isEmpty(titleEdit.getText())) {
				app.showUiText("Please enter a valid title for the tribe", 
						MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
				return;
			}

			submitInvitation(false);
		}
	};

	/**
	 * Looks up the cancel view and makes a click on it act like the back key.
	 */
	private void getTribeId() {
		cancelView = findViewById(R.id.cancel);
		cancelView.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

    OnClickListener profileClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
        	// Reads the user id stored as the view's tag and fires a SHOW_PROFILE event with it
        	// through the session manager; any exception is printed and swallowed.
        	final String userId = (String)v.getTag();
        	Log2.logAtLevel("C57LOGModule07UI_TribeDesc","userId  "+userId,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        	try{
        		TypedEvent<String> aCallEvent =    
        				new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
        		 app.getSessionManager().fireTriggerWithArg(aCallEvent,userId);
        		 
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };

	/**
	 * Ignores the identifier and bundle; it rebuilds the picture path list from the current tribe,
	 * which must be a PictureTribeHost, and returns a loader for the same path query onCreate runs
	 * by hand.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(
			int queryIdentifier, Bundle arg1) {
		PictureTribeHost host = (PictureTribeHost) app.getCurrentTribe();		
		List<GalleryImage> mediaList = Utils.toImageList(host.getPictureMgr().getMasterImageList());
		
		String[] argList = new String[mediaList.size()];
		for (int i = 0; i < mediaList.size(); i++) {
			argList[i] = mediaList.get(i).getPath();
		}

		String selection = placeholders(argList.length);
		return new CursorLoader(getApplicationContext(),  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, argList, null);
	}

    /**
     * A method invoked by the LoaderManager when the data from 
     * provider has been loaded.
     * 
     * @param aLoader The instance of the loader that has been instantiated.
     * @param aCursor The cursor holding the loaded data.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> aLoader, Cursor aCursor) {

    }

    /**
     * A method invoked by the LoaderManager when the loader is reset.
     * 
     * @param arg0 Not used.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

}
