/*
 * Shows a full-width, vertically centred, dialog-styled activity asking the user to complete an
 * interrupted story. onCreate reuses the force-update popup layout with its own texts and a single
 * Okay button, and reads the tribe id from the launching intent. Tapping Okay starts a
 * ResumeInterruptedTribeTask, and the back key is ignored.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.custom.ThemeSetterActivity;
import belneto.nettribes.uicontroller.NApplication;

public class InterruptedTribeHandlerActivity extends ThemeSetterActivity {

    protected TextView descriptionView;
    protected TextView titleView;
    NApplication application;
    String tribeId;
    LoadingDialog2 dialogHelper;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        /** Setting the theme of the Dialog window */
        setTheme(R.style.ForceDialog);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.fade_out_new);

        /** Requesting to turn the title OFF */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Setting the content of Dialogbox from the defined XML layout */
        setContentView(R.layout.force_update_popup);

        // The display width in pixels is measured and applied to the window, so the dialog is as
        // wide as the screen and its height follows the content.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);


        int width = dm.widthPixels;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        application = (NApplication) getApplicationContext();

        // The launching intent must carry extras, because getExtras() returns null without them
        // and this line would then throw NullPointerException.
        tribeId = getIntent().getExtras().getString("tribeID");

        dialogHelper = new LoadingDialog2(this);
        descriptionView = (TextView) findViewById(R.id.dialog_desc);
        titleView = (TextView) findViewById(R.id.dialog_title);

        titleView.setText("Complete Your Story");
        descriptionView.setText("Looks like your Story was interrupted earlier. Please take a moment to complete it.");
        findViewById(R.id.not_now_and_ok_layout).setVisibility(View.GONE);
        findViewById(R.id.force_update_ok_layout).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.force_update_ok_button);
        textView.setText("Okay");


        /** "Okay" button click event handler */
        findViewById(R.id.force_update_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing
                // it on the default serial executor. Each tap starts a new task.
                new ResumeInterruptedTribeTask(InterruptedTribeHandlerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

    }

    /**
     * Because this override does not call super, the back key does not finish the activity.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Gravity is set here rather than in onCreate because the decor view has WindowManager
        // layout params only once it is attached to the window.
        WindowManager mgr = getWindowManager();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        mgr.updateViewLayout(decorView, params);
    }
}
