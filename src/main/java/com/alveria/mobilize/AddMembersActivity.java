package com.alveria.mobilize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.alveria.mobilize.events.bus.ContactAddedEvent;
import com.alveria.mobilize.events.bus.ContactRemovedEvent;
import com.alveria.mobilize.events.tracking.events.EventAddMembersCancelEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;

import io.realm.Realm;

/**
 * Screen for picking people to add to an event. The menu item returns their phone numbers to the
 * caller as a String[] under IntentParams.PICK_CONTACT; the caller sends the update.
 */
public class AddMembersActivity extends ContactPickerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ready before super.onCreate, which reads mRealm and builds the lists that post to the bus.
        mRealm = Realm.getDefaultInstance();
        EventBus.getInstance().register(this);

        super.onCreate(savedInstanceState);

        // The shared layout has a group name field, which an event does not need.
        mGroupName.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setResult(RESULT_OK, new Intent().putExtra(IntentParams.PICK_CONTACT, getContactsThatWerePicked()));
                finish();
                return true;
            }
        });

        toolbar.setTitle("Add people");
        toolbar.setSubtitle("Anyone not on Advencha will receive a text message");
        toolbar.setSubtitleTextAppearance(this, R.style.SubtitleSecondary);
        toolbar.inflateMenu(R.menu.menu_contacts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealm.close();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        AnalyticsWrapper.logEvent(new EventAddMembersCancelEvent());
        super.onBackPressed();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_create_group);
    }

    @Override
    public void setupContactPicker() {
    }

    @Subscribe
    public void addContactToAddedPicker(ContactAddedEvent event) {
        processClickFromLeftSide(event.getContact());
    }

    @Subscribe
    public void removeContactFromAddedPicker(ContactRemovedEvent event) {
        processClickFromRightSide(event.getContact());
    }
}
