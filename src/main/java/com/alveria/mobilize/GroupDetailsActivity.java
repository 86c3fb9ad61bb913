package com.alveria.mobilize;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alveria.mobilize.fragments.GroupDetailsFragment;
import com.alveria.mobilize.util.IntentParams;

/**
 * Hosts a GroupDetailsFragment and hands it the launching intent's extras (KEY, NAME, JOIN_LINK)
 * as its arguments.
 */
public class GroupDetailsActivity extends BaseMobilizeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra(IntentParams.NAME));

        // A re-created activity keeps the fragment restored with it.
        if (savedInstanceState != null) {
            return;
        }
        GroupDetailsFragment detailsFragment = new GroupDetailsFragment();
        detailsFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.group_details_fragment, detailsFragment);
        transaction.commit();
    }
}
