/*
 * Sets up a tribe before the host starts it. onCreate wires the views and listeners, configures
 * the picture section by the host's tribe kind, and preselects the save-permission radio from
 * retribe details when they exist. onStart reads the intent extras and loads the selected images,
 * looking up their media-store ids on a background thread before handing an adapter to the grid.
 * onResume fills the participant avatars and recomputes canStart, which the tribe-now button
 * checks; starting needs at least one participant and, for picture tribes, at least one selected
 * image. A successful start sets tribeStarted, so the next resume leaves through onBackPressed,
 * which resets the session manager.
 */
package belneto.nettribes.invitation;

import android.app.ActionBar;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.livetribe.LiveTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.playlists.PlaylistAdapter;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeStartTask;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitiateTribeActivity extends BaseActivity {

	String simpleName;
	private ImageView[] participantImages;
	private ImageView endTribeIcon;
	private ImageView addParticipantsButton;
	/**
	 * Filled by getTribeId from the current tribe; startPollTask reads its size, so getTribeId
	 * must run first.
	 */
	List<TribeMember> participants;
	private View addPicturesView;
	View galleryView;
	TextView tribeNowButton;
	TextView cancelButton;
	GridView imageGrid;
	PlaylistAdapter adapter;
	RadioGroup permissionsGroup;
	private RadioButton allowSaveButton;
	private RadioButton noSaveButton;
	TribeHost tribeHost;
	TribePermissions permissions;
	/**
	 * Recomputed by startPollTask on every resume and read by the tribe-now listener; it stays
	 * false until a resume computes it.
	 */
	boolean canStart;
	/**
	 * Empty until onStart replaces it with the live tribe manager's master image list; a picture
	 * tribe cannot start while it is empty.
	 */
	List<GalleryImage> selectedImages;
	View noPicturesLayout;
	/**
	 * Set only by the start-success callback; onResume checks it to leave the screen instead of
	 * refreshing it.
	 */
	boolean tribeStarted = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_initiate_tribe );

		this.simpleName = this.getClass().getSimpleName();

		this.canStart = false;
		// The current tribe must be a TribeHost here, or the cast throws ClassCastException.
		this.tribeHost = ( TribeHost ) app.getCurrentTribe();
		this.selectedImages = new ArrayList<GalleryImage>();
		// Starts with no flags set. This same object is passed to the host and the start task, and
		// its flags are copied into the TribeInfo2 on success.
		this.permissions = new TribePermissions(0x00);
		ActionBar ab = this.getActionBar();
		ab.hide();
		// Slot 0 shows the host's own picture, set in onStart, and slots 1 to 4 show participants;
		// getTribeId puts participant i in slot i + 1, so four participants fit.
		this.participantImages = new ImageView[]{
			( ImageView ) this.findViewById( R.id.tribe_detail_particpant_host ),
			( ImageView ) this.findViewById( R.id.tribe_detail_particpant_1_img ),
			( ImageView ) this.findViewById( R.id.tribe_detail_particpant_2_img ),
			( ImageView ) this.findViewById( R.id.tribe_detail_particpant_3_img ),
			( ImageView ) this.findViewById( R.id.tribe_detail_particpant_4_img )
		};

		this.endTribeIcon = ( ImageView ) this.findViewById( R.id.end_tribe_icon );

		this.permissionsGroup = (RadioGroup)this.findViewById(R.id.permissions);
		this.allowSaveButton = (RadioButton)this.findViewById(R.id.allowSaveMedia);
		this.noSaveButton = (RadioButton)this.findViewById(R.id.noSaveMedia);

		this.galleryView = this.findViewById( R.id.picture_tribe_gallary );
		TextView pictureSelectText = (TextView)this.findViewById( R.id.picture_select_text );

		this.addPicturesView = this.findViewById(R.id.add_pictures);

		this.imageGrid = (GridView)this.findViewById(R.id.ImageGrid);

		this.tribeNowButton = ( TextView ) this.findViewById( R.id.tribe_now );
		this.tribeNowButton.setOnClickListener( this.tribeNowClickListener );

		this.cancelButton = ( TextView ) this.findViewById( R.id.cancel );
		this.cancelButton.setOnClickListener( this.backClickListener );

		this.noPicturesLayout = this.findViewById(R.id.no_pictures_layout);
		
		this.addParticipantsButton = ( ImageView ) this.findViewById( R.id.add_participants );
		this.addParticipantsButton.setOnClickListener( this.contactsClickListener );
		
		this.findViewById( R.id.header_layout ).setOnClickListener( 
			new OnClickListener() {
				@Override
				public void onClick( View v )
				{
					onBackPressed();
				}
			});

		// Only LIVE and PICTURE are accepted and any other kind throws. The two cases differ only
		// in that LIVE also makes the selection label visible.
		switch( this.tribeHost.tribeType() )
		{
			case LIVE:
			{
				pictureSelectText.setText("Pictures Selected");
				pictureSelectText.setVisibility(View.VISIBLE);
				this.addPicturesView.setVisibility(View.VISIBLE);
				this.noPicturesLayout.setVisibility(View.VISIBLE);
				this.addPicturesView.setOnClickListener(this.pictureHomeClickListener);
				break;
			}

			case PICTURE:
			{
				pictureSelectText.setText("Pictures Selected");
				this.addPicturesView.setVisibility(View.VISIBLE);
				this.noPicturesLayout.setVisibility(View.VISIBLE);
				this.addPicturesView.setOnClickListener(this.pictureHomeClickListener);
				break;
			}

			default:
			{
				throw new IllegalArgumentException( "Trying to start an invalid tribe" );
			}
		}
		
		// Null details leave both save radios unchecked, which the start listener treats as not
		// savable.
		RetribeDetails details = this.tribeHost.getRetribeDetails();
		
		if(details != null)
		{
			C57Boolean isSavable = details.getSavePermissions();
			
			// TRUE checks allow-save; every other constant, FALSE included, checks no-save.
			switch( isSavable )
			{
				case TRUE:
				{
					this.allowSaveButton.setChecked(true);
					break;
				}
					
				default:
				{
					this.noSaveButton.setChecked(true);
					break;
				}
			}
		}
	}
	
	// Builds a "_data IN (?,?,...)" selection with one placeholder per path
	final String buildInClause(final int n) 
	{
		StringBuilder b = new StringBuilder("_data IN  (");
		boolean first = true;;

		for (int i=0; i < n; i++)
		{
			if (first) {
				first = false; 
			}
			else {
				b.append(',');
			}
			b.append('?');
		}

		b.append(')');

		return b.toString();
	}

	/**
	 * Loads the participant list from the current tribe and shows one avatar per member, tagging
	 * each image view with that member's user id.
	 */
	public void getTribeId()
	{
		participants = this.app.getCurrentTribe().getTribeParticipantDetails();
		
		for( int i = 1; i < this.participantImages.length - 1; i++ )
		{
			this.participantImages[i].setVisibility( View.GONE );
		}

		this.participantImages[0].setVisibility( View.VISIBLE );

		// Participant i is drawn with the default-picture loader into slot i + 1, leaving slot 0
		// for the host.
		for( int i = 0; i < participants.size(); i++ )
		{
			TribeMember p = participants.get( i );

			String participantId = p.getUserId();
			this.participantImages[i + 1].setVisibility( View.VISIBLE );
			app.getDefaultPicture().display( participantId, this.participantImages[i + 1] );
			this.participantImages[i + 1].setTag( participantId );
		}
	}

	/**
	 * Computes canStart and shows it through the button's alpha. Example: a picture tribe with two
	 * participants and no selected images gives canStart false and alpha 0.5; a live tribe with
	 * one participant gives true regardless of images.
	 */
	public void startPollTask()
	{
		if( this.participants.size() > 0 )
		{
			this.canStart = true;

			switch( this.tribeHost.tribeType() )
			{
				case PICTURE:
				{
					if( this.selectedImages.size() <= 0 )
					{
						this.canStart = false;
					}

					break;
				}

				default:
				{
					break;
				}
			}
		}
		else
		{
			this.canStart = false;
		}

		// When enabled, pending croutons are cleared. Being offline still leaves canStart true,
		// but a connection warning is shown.
		if( this.canStart )
		{
			this.tribeNowButton.setAlpha( 1.0f );
			Crouton.cancelAllCroutons();

			if( !this.app.isNetworkConnected() )
			{
				this.app.showUiText( "Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true );
			}
		}
		else
		{
			this.tribeNowButton.setAlpha( 0.5f );
		}
	}
	
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick( View v )
		{
			onBackPressed();
		}
	};

	private OnClickListener tribeNowClickListener = new OnClickListener() {
		@Override
		public void onClick( View v )
		{
			// The button stays clickable at half alpha, so canStart is checked again here; when
			// false, an error names what is missing.
			if( InitiateTribeActivity.this.canStart )
			{
				InitiateTribeActivity.this.tribeHost.setPermissions(InitiateTribeActivity.this.permissions);
				// Only a checked allow-save radio gives TRUE; no-save or no selection gives FALSE.
				C57Boolean isSavable = C57Boolean.FALSE;
				
				if( InitiateTribeActivity.this.permissionsGroup.getCheckedRadioButtonId() == R.id.allowSaveMedia )
				{
					isSavable = C57Boolean.TRUE;
				}

				// On success this records the returned tribe id in a new TribeInfo2, fires
				// START_TRIBE and logs an analytics event; on failure it shows a connection error
				// and leaves tribeStarted false so the user can try again.
				PlaylistTaskCallback pc = new PlaylistTaskCallback() {
					@Override
					public void onSuccess( String tribeId ) {
						
						// Set before anything else so that the next onResume backs out of this
						// screen.
						InitiateTribeActivity.this.tribeStarted = true;
						TribeInfo2 info = new TribeInfo2();
						info.setTribeId(tribeId);
						info.setDesc("Tribe Desc");
						info.setTitle("Tribe Title");
						info.setPerm(InitiateTribeActivity.this.permissions.getFlags());
						InitiateTribeActivity.this.tribeHost.setmTribeInfo(info);
						InitiateTribeActivity.this.app.getSessionManager().fireTrigger( UiEvent.START_TRIBE );
						HashMap<String, String> tribeParams = new HashMap<String, String>();
						// The count comes from getTribeParticipants on the current tribe, not from
						// the participants field.
						tribeParams.put("numberSelected", String.valueOf(InitiateTribeActivity.this.app.getCurrentTribe().getTribeParticipants().size()));
						
						// Only picture tribes add selectionExists; "from" is always "ReTribe".
						if(TribeKind.PICTURE == InitiateTribeActivity.this.tribeHost.tribeType())
						{
							tribeParams.put("selectionExists", String.valueOf(true));
							tribeParams.put("tribeType", TribeKind.PICTURE.toString());
						}
						else
						{
							tribeParams.put("tribeType", TribeKind.LIVE.toString());
						}
						tribeParams.put("from", "ReTribe");
						FlurryAgent.logEvent("TwTribeInvite", tribeParams);
						FlurryUtils.logEventDebug("TwTribeInvite", tribeParams);
					}

					@Override
					public void onFailure() {
						InitiateTribeActivity.this.app.showUiText( "Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true );
						Log2.logAtLevel( InitiateTribeActivity.this.simpleName, "Start Tribe failed ", LogLevel.APP_LOG_LEVEL_ERROR );
					}
				};
				
				TribeStartTask tribeStartTask = new TribeStartTask(InitiateTribeActivity.this.permissions,
																   InitiateTribeActivity.this,
																   InitiateTribeActivity.this.app,
																   InitiateTribeActivity.this.tribeHost,
																   InitiateTribeActivity.this.selectedImages,
																   isSavable,
																   pc);
																   
				tribeStartTask.start();
			}
			else
			{
				String errorMsg = "Please select at least one contact";
				
				if(TribeKind.PICTURE == InitiateTribeActivity.this.tribeHost.tribeType())
				{
					errorMsg+= " and one picture";
				}
				
				InitiateTribeActivity.this.app.showUiText(errorMsg, MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
			}
		}
	};

	private OnClickListener pictureHomeClickListener = new OnClickListener() {
		@Override
		public void onClick( View v )
		{
			app.getSessionManager().fireTrigger( UiEvent.PICTURE_HOME );
		}
	};

	private OnClickListener contactsClickListener = new OnClickListener() {
		@Override
		public void onClick( View v )
		{
			InitiateTribeActivity.this.app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
		}
	};

	/**
	 * After a successful start the screen is left without refreshing. Any exception from
	 * getTribeId or startPollTask is swallowed, which leaves canStart at its previous value.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		if(this.tribeStarted)
		{
			this.onBackPressed();
			return;
		}
		try
		{
			this.getTribeId();
			this.startPollTask();
		}
		catch(Exception ex){}
	}
	
	/**
	 * Reached both from the back and cancel controls and after a successful start; it resets the
	 * session manager and fires the clear trigger before the base back handling runs.
	 */
	@Override
	public void onBackPressed() {
		this.app.getSessionManager().reset();
		this.app.getSessionManager().fireTrigger(UiEvent.TRIBE_CLEAR_AFTER_CANCEL);
		super.onBackPressed();
	}

	/**
	 * Copies the configFlags and triggerOnBack extras into the base-class fields and shows the
	 * host's picture. If the extras are missing, the resulting exception is printed and the rest
	 * of this setup is skipped.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			Bundle extras = new Bundle();
			extras = this.getIntent().getExtras();

			this.enabledFeatures = extras.getIntegerArrayList( "configFlags" );

			this.backPressHandler = ( UiEvent )extras.getSerializable( "triggerOnBack" );

			this.app.getDefaultPicture().display( this.app.getSelfId(), this.participantImages[0] );

			TribeKind tribeKind = this.tribeHost.tribeType();

			// Both accepted kinds load the images the same way; onCreate has already rejected any
			// other kind.
			switch( tribeKind )
			{
				case LIVE:
				{	
					stopPollTask();
					break;
				}
				
				case PICTURE:
				{
					stopPollTask();	
					break;
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Replaces selectedImages with the live tribe manager's master list, which requires the
	 * current tribe to be a LiveTribeHost. It then resolves each image path to its media-store id
	 * off the UI thread and shows the result in the grid.
	 */
	public void stopPollTask()
	{
		this.selectedImages = Utils.toImageList(((LiveTribeHost)this.app.getCurrentTribe()).getLiveTribeMgr().getMasterImageList());
		
		// Look up the media store ids of the selected images off the UI thread
		new Thread()
		{
			@Override
			public void run()
			{
				// One path per image, bound in order to the placeholders that buildInClause
				// produces.
				String[] args = new String[selectedImages.size()];

				for( int i = 0; i < selectedImages.size(); i++)
				{
					args[i] = selectedImages.get(i).getPath();
				}

				String whereClause = buildInClause(args.length);

				String[] projection = new String[] {
						MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.DISPLAY_NAME,
						MediaStore.Images.ImageColumns.ORIENTATION,
						MediaStore.Images.ImageColumns._ID
				};
	
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, args, null);

				ArrayList<String> list  = new ArrayList<String>();

				HashMap<String, String> photoList = new HashMap<String, String>();

				cursor.moveToFirst();

				// Maps each returned file path to its _ID as a string, so ids can be looked up by
				// path below.
				for( int i = 0; i < cursor.getCount(); i++ )
				{
					cursor.moveToPosition( i );
					photoList.put( cursor.getString( cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA ) ), "" +
					cursor.getInt( cursor.getColumnIndex( MediaStore.Images.ImageColumns._ID ) ) );
				}
				// Keeps the order of selectedImages. With paths A and B where only A is in the
				// media store, list becomes [idA, null], so its size always equals the selection
				// size.
				for( int i = 0; i < selectedImages.size(); i++ )
				{
					list.add( photoList.get( selectedImages.get( i ).getPath() ) );
				}

				cursor.close();

				// Captured as a final local so the UI runnable can read it; it is true only when
				// no images were selected.
				final boolean listIsEmpty = list.isEmpty();

				adapter = new PlaylistAdapter( InitiateTribeActivity.this, false, InitiateTribeActivity.this, list  );
				
				// View visibility and the adapter must be set on the UI thread, so the background
				// thread posts this work back.
				runOnUiThread( new Runnable() {

					@Override
					public void run() {
						if(listIsEmpty)
						{
							noPicturesLayout.setVisibility(View.VISIBLE);
							imageGrid.setVisibility(View.GONE);

						}else
						{	
							noPicturesLayout.setVisibility(View.GONE);	
							imageGrid.setVisibility(View.VISIBLE);
						}
			
						imageGrid.setAdapter( adapter );								
					}
				} );
			}
		}.start();
	}

}
