/*
 * Shows the general settings screen and passes privacy choices to AsyncTasks.
 * LoadPrivacySettingsTask starts in onCreate, picking a contact visibility option runs an
 * UpdatePrivacySettingsTask, and confirming restore defaults runs RestoreDefaultSettingsTask.
 * Option dialogs report a position, which becomes a label from the matching String array and then
 * an enum through the parse helpers; the ToLabel helpers convert the other way. The notification
 * tone switch only changes a setting in the tones manager, and the tribe visibility and fb post
 * rows are hidden once the layout is set.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.PrivacySettings;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.uicontroller.UiConstants;

public class GeneralSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Array positions are the indices the option dialogs report, and each string must match the
     * labels used by the parse and ToLabel helpers, so reordering or renaming an entry changes
     * which enum is chosen.
     */
    String[] contactVisibilityOptions = {"Self", "Friends", "Public"};
    String[] tribeVisibilityOptions = {"Participants", "Friends", "Public"};
    TextView contactVisibilityText;
    TextView tribeVisibilityText;
    Switch notificationToneSwitch;
    Switch fbPostSwitch;
    private View tribeVisibilityLayout;
    private View fbPostLayout;
    /**
     * The up arrow arrives as android.R.id.home and is handled like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private PositionListener contactVisibilityListener = new PositionListener() {
        @Override
        public void onPositionSelected(int option) {
            // Each selection sends a new PrivacySettings with only the contacts visibility set:
            // option 2 gives "Public", which parses to ProfileVisibility.PUBLIC, and the update
            // task runs on the thread pool.
            PrivacySettings settings = new PrivacySettings();
            settings.setContactsVisibility(parseProfileVisibility(contactVisibilityOptions[option]));
            UpdatePrivacySettingsTask updateTask = new UpdatePrivacySettingsTask(GeneralSettingsActivity.this, GeneralSettingsActivity.this, settings);
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    private PositionListener tribeVisibilityListener = new PositionListener() {
        @Override
        public void onPositionSelected(int option) {
            PrivacySettings settings = new PrivacySettings();
            settings.setTribeVisibility(parseTribeVisibility(tribeVisibilityOptions[option]));
        }
    };

    CompoundButton.OnCheckedChangeListener notificationToneListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the tones manager is updated here; this switch sends no privacy request.
            app.getTonesManager().setNotificationSetting(isChecked);
        }
    };
    CompoundButton.OnCheckedChangeListener fbPostListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrivacySettings settings = new PrivacySettings();
            settings.setFbPostOption(isChecked ? C57Boolean.TRUE : C57Boolean.FALSE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);

        contentView = findViewById(R.id.fatherlayout);
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));

        // As on the account screen, the Intent must carry an integer list extra under
        // "configFlags", or this line throws.
        enabledFeatures = getIntent().getExtras().getIntegerArrayList("configFlags");

        setActionBarTitle(" General ");

        tribeVisibilityLayout = findViewById(R.id.tribe_visibility_layout);
        fbPostLayout = findViewById(R.id.fb_post_layout);

        tribeVisibilityLayout.setVisibility(View.GONE);
        fbPostLayout.setVisibility(View.GONE);

        findViewById(R.id.contact_visibility_layout).setOnClickListener(this);
        findViewById(R.id.restore_defaults_layout).setOnClickListener(this);
        contactVisibilityText = (TextView) findViewById(R.id.contact_visibility_status_text);
        tribeVisibilityText = (TextView) findViewById(R.id.tribe_visibility_status_text);
        notificationToneSwitch = (Switch) findViewById(R.id.notifications_tone_settings_toggle);
        fbPostSwitch = (Switch) findViewById(R.id.fb_post__toggle);

        // An OnCheckedChangeListener fires on programmatic setChecked changes as well as on user
        // taps.
        notificationToneSwitch.setOnCheckedChangeListener(notificationToneListener);
        fbPostSwitch.setOnCheckedChangeListener(fbPostListener);

        LoadPrivacySettingsTask loadPrivacySettings = new LoadPrivacySettingsTask(this, this);
        loadPrivacySettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View button) {
        FragmentManager manager = getSupportFragmentManager();
        switch (button.getId()) {
            case R.id.contact_visibility_layout:
                // Each options dialog receives a title, the matching listener, the options array
                // and the status TextView; both variants use the fragment tag "fragment_".
                SettingsOptionsDialog contactVisibilityOptionsFragment = new SettingsOptionsDialog("Visibility", app, contactVisibilityListener, contactVisibilityOptions, contactVisibilityText);
                contactVisibilityOptionsFragment.show(manager, "fragment_");
                break;
            case R.id.tribe_visibility_layout:
                SettingsOptionsDialog tribeVisibilityOptionsFragment = new SettingsOptionsDialog("Visibility", app, tribeVisibilityListener, tribeVisibilityOptions, tribeVisibilityText);
                tribeVisibilityOptionsFragment.show(manager, "fragment_");
                break;
            case R.id.restore_defaults_layout:
                final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.DialogTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                builder.setTitle("Restore Defaults");
                // setCancelable(false) stops the back key and outside taps from dismissing the
                // dialog, so the user must pick Ok or Cancel, and only Ok starts the restore task.
                builder.setMessage("Are you sure you want to restore default settings ?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RestoreDefaultSettingsTask updateTask = new RestoreDefaultSettingsTask(GeneralSettingsActivity.this, GeneralSettingsActivity.this);
                                updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                // Set on the alert's window after show() so the keyboard stays hidden while the
                // confirmation is on screen.
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            default:
                break;
        }
    }

    private TribeVisibility parseTribeVisibility(String name) {
        // Labels outside the tribe options, including null, fall back to
        // UiConstants.DEFAULT_VISIBILITY; note that "Friends" maps to TribeVisibility.CONNECTIONS.
        TribeVisibility vis = UiConstants.DEFAULT_VISIBILITY;
        if ("Participants".equals(name)) {
            vis = TribeVisibility.PARTICIPANTS;
        } else if ("Friends".equals(name)) {
            vis = TribeVisibility.CONNECTIONS;
        } else if ("Public".equals(name)) {
            vis = TribeVisibility.PUBLIC;
        }
        return vis;
    }

    String tribeVisibilityToLabel(TribeVisibility visibility) {
        // Reverses parseTribeVisibility for the three known values; null or any other value gives
        // "Participants".
        String label = "Participants";

        if (TribeVisibility.PARTICIPANTS.equals(visibility)) {
            label = "Participants";
        } else if (TribeVisibility.CONNECTIONS.equals(visibility)) {
            label = "Friends";
        } else if (TribeVisibility.PUBLIC.equals(visibility)) {
            label = "Public";
        }

        return label;

    }

    final ProfileVisibility parseProfileVisibility(String name) {
        // Unlike the tribe parser, this falls back to CONNECTIONS, the same value "Friends" maps
        // to, so an unknown label such as "Participants" is treated as Friends.
        ProfileVisibility vis = ProfileVisibility.CONNECTIONS;
        if ("Self".equals(name)) {
            vis = ProfileVisibility.SELF;
        } else if ("Friends".equals(name)) {
            vis = ProfileVisibility.CONNECTIONS;
        } else if ("Public".equals(name)) {
            vis = ProfileVisibility.PUBLIC;
        }
        return vis;
    }

    String profileVisibilityToLabel(ProfileVisibility visibility) {
        // Null or unknown values give "Friends", matching parseProfileVisibility's fallback, so
        // each of the three contact option labels converts to its enum and back to the same label.
        String label = "Friends";

        if (ProfileVisibility.SELF.equals(visibility)) {
            label = "Self";
        } else if (ProfileVisibility.CONNECTIONS.equals(visibility)) {
            label = "Friends";
        } else if (ProfileVisibility.PUBLIC.equals(visibility)) {
            label = "Public";
        }
        return label;
    }

    final void getTribeId() {
        // Shows the connection error text through app.showUiText as a status-bar error message,
        // with -1 as the duration argument.
        app.showUiText("Cannot get settings. Please check internet connection / Settings", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
    }
}
