package com.alveria.mobilize;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alveria.mobilize.adapters.ChargesAdapter;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.charges.ChargeStartEvent;
import com.alveria.mobilize.fragments.ChargesFragment;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;

/**
 * Activity that hosts the charges of an event and lets the user
 * start a new charge.
 */
public class ChargesActivity extends BaseMobilizeActivity {

    private ChargesFragment mChargesFragment;
    // Key of the current event the user is in
    private String mEventKey;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charges);

        // May be null if the caller gave no key; it is passed on unchanged to
        // CreatePaymentActivity.
        mEventKey = getIntent().getStringExtra(IntentParams.KEY);

        // Set the action bar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Add the fragment to the activity; a re-created activity keeps the one restored with it
        if (savedInstanceState != null) {
            mChargesFragment = (ChargesFragment) getFragmentManager().findFragmentById(R.id.charges_fragment);
            return;
        }
        mChargesFragment = new ChargesFragment();
        // All of the activity's extras, including the event key, become the fragment's arguments.
        mChargesFragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.charges_fragment, mChargesFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_charges, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            case R.id.action_add_charge:
                AnalyticsWrapper.logEvent(new ChargeStartEvent(Source.CHARGE_LIST));
                // The opened-from source lets the payment screen record where the charge was
                // started.
                startActivity(new Intent(this, CreatePaymentActivity.class)
                        .putExtra(IntentParams.KEY, mEventKey)
                        .putExtra(IntentParams.OPENED_FROM, Source.CHARGE_LIST.toString()));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Venmo request is handled here, by showing the fragment's resolve dialog.
        if (requestCode == ChargesAdapter.REQUEST_CODE_VENMO) {
            mChargesFragment.popResolveDialog();
        }
    }
}
