/*
 * Shows the account settings screen. It sets up an action bar with an up arrow, wires the
 * subscribe, disable-account and optional sign-out rows to onClick, and starts a
 * SubscriptionExpiryTask on the thread pool when the screen is created. The task is kept in
 * loadTask so that onBackPressed can cancel it, and the up arrow is routed through onBackPressed
 * so both ways of leaving take the same path.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.AccountSettings;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.login.SigningOut;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {
    AccountSettings settings = null;
    SubscriptionExpiryTask loadTask = null;
    TextView expiryDateText = null;

    /**
     * The action bar's up arrow arrives as android.R.id.home; sending it through onBackPressed
     * rather than finishing directly means the pending load task is cancelled on this path too.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        contentView = findViewById(R.id.fatherlayout);
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        setActionBarTitle("Account");

        findViewById(R.id.subscription_expiry_date_layout).setOnClickListener(this);
        findViewById(R.id.subscribe_layout).setOnClickListener(this);
        findViewById(R.id.disable_account_layout).setOnClickListener(this);

        expiryDateText = (TextView) findViewById(R.id.subscription_expiry_date);
        // The launching Intent must carry an integer list extra under "configFlags". Missing
        // extras make this line throw, and a missing list makes the contains check below throw.
        enabledFeatures = getIntent().getExtras().getIntegerArrayList("configFlags");

        // config flag that enables sign out from account settings
        if (enabledFeatures.contains(2040)) {
            // The literal 2040 is autoboxed to an Integer, so contains compares it by value
            // against the list's elements; the sign-out row is made visible and gets a click
            // listener only when that value is present.
            findViewById(R.id.sign_out_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_layout).setOnClickListener(this);
        }
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of queueing behind them on the default serial executor.
        loadTask = new SubscriptionExpiryTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        if (loadTask != null) {
            // cancel(false) does not interrupt a background step that is already running; it marks
            // the task cancelled so AsyncTask calls onCancelled instead of onPostExecute, and the
            // result never reaches a closing screen.
            loadTask.cancel(false);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View button) {
        AlertDialog.Builder builder;
        switch (button.getId()) {
            case R.id.subscribe_layout:
                final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                builder = new AlertDialog.Builder(contextThemeWrapper);
                builder.setMessage("Coming soon").show();
                break;
            case R.id.sign_out_layout:
                Intent intent = new Intent(app, SigningOut.class);
                startActivity(intent);
                break;
            case R.id.disable_account_layout:
                final ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                builder = new AlertDialog.Builder(context);
                // Confirming opens the same SigningOut screen as the sign-out row; No passes a
                // null listener, which only dismisses the dialog.
                builder.setMessage("Are you sure you want to disable the accout ? ")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(app, SigningOut.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
        }
    }

}
