/*
 * Builds a two-tab screen with a coupon panel and an email panel in one layout, and switches
 * between them with click handlers on two tab labels rather than through the action bar.
 * onCreateView inflates the layout, stores the views in package-private fields and wires the
 * numbered listener classes, which read and change those fields through their fragment reference.
 * The three email fields are chained, so the keyboard's Next action walks from recipient to
 * subject to message, and Done on the message hides the keyboard.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import iml.tribeway.R;

public class AddContacts_email_fragment extends Fragment implements ActionBar.TabListener {

    /**
     * These fields are package-private so the listener classes in this package can toggle them,
     * and all are null until onCreateView runs.
     */
    View couponLayout;
    View emailLayout;
    View couponSelectorView;
    View emailSelectorView;
    TextView couponTab;
    TextView emailTab;
    EditText emailSendTo, emailSubject, emailMessage;

    public AddContacts_email_fragment() {
        // Required empty public constructor
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.add_contacts_email_fragment, container, false);

        couponLayout = rootView.findViewById(R.id.coupon_layout);
        emailLayout = rootView.findViewById(R.id.email_layout);
        couponSelectorView = rootView.findViewById(R.id.coupan_selector_view);
        emailSelectorView = rootView.findViewById(R.id.email_selector_view);
        couponTab = (TextView) rootView.findViewById(R.id.coupon_tab);
        emailTab = (TextView) rootView.findViewById(R.id.email_tab);

        emailTab.setOnClickListener(new AddContacts_email_fragment$1(this));

        couponTab.setOnClickListener(new AddContacts_email_fragment$2(this));

        // Only its focus listener needs the coupon field, so the field is passed to that listener
        // instead of being kept in a field here.
        final EditText input = (EditText) rootView.findViewById(R.id.coupon_code);
        input.setOnFocusChangeListener(new AddContacts_email_fragment$3(this, input));

        emailSendTo = (EditText) rootView.findViewById(R.id.email_sendto);
        emailSubject = (EditText) rootView.findViewById(R.id.email_subject);
        emailMessage = (EditText) rootView.findViewById(R.id.email_message);

        emailSendTo.setOnEditorActionListener(new AddContacts_email_fragment$4(this));
        emailSubject.setOnEditorActionListener(new AddContacts_email_fragment$5(this));
        emailMessage.setOnEditorActionListener(new AddContacts_email_fragment$6(this));
        emailSendTo.setOnFocusChangeListener(new AddContacts_email_fragment$7(this));

        return rootView;

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
