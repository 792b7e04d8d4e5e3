/*
 * Hosts a NotificationsFragment as the add-friends screen, with a styled action bar whose up
 * button acts like back and a skip label that closes the screen. A back press is first offered to
 * the fragment's clearSearchText(), and the activity closes only when that returns false or when
 * the press came from the up button. The upPressed flag carries that origin from
 * onOptionsItemSelected into onBackPressed and is reset in onResume.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;

public class AddFriendsActivity extends BaseActivity implements SearchStateListener {

    private NotificationsFragment notificationsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        contentView = findViewById(R.id.fatherlayout);
        ActionBar mActionBar = getActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbar_color));
        mActionBar.setBackgroundDrawable(colorDrawable);

        setActionBarTitle("Add friends");

        ((TextView) findViewById(R.id.skip)).setOnClickListener(new AddFriendsActivity$1(this));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        notificationsFragment = new NotificationsFragment();
        Bundle bundle = new Bundle();
        // Passes the hideFooterLayout flag as true in the fragment's arguments.
        bundle.putBoolean("hideFooterLayout", true);
        notificationsFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.content_frame, notificationsFragment);
        fragmentTransaction.commit();

    }

    /**
     * Set when back navigation comes from the action bar's up button, so the
     * search text is not cleared first.
     */
    private boolean upPressed = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared so that an earlier up press cannot make a later hardware back skip the
        // search-text step.
        upPressed = false;
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order matters: clearSearchText() is called only for a hardware back while
        // the fragment exists, and a true result consumes the press.
        if (upPressed
                || notificationsFragment == null || !notificationsFragment
                .clearSearchText()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                upPressed = true;
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setLoading(boolean loading) {

    }

}
