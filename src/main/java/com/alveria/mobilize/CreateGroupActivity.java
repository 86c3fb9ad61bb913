/*
 * Screen that creates a new group from the shared contact picker, opening the Realm and
 * registering with the event bus before the picker setup runs. The adapters' ContactAddedEvent and
 * ContactRemovedEvent messages arrive through the bus and move contacts between the picker's two
 * lists. Any toolbar menu click runs createGroup, which checks the name and the picked members,
 * sends the request, logs analytics and closes the screen. The request finishes asynchronously and
 * saves the returned group into the default Realm.
 */
package com.alveria.mobilize;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.bus.ContactAddedEvent;
import com.alveria.mobilize.events.bus.ContactRemovedEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.groups.GroupCancelEvent;
import com.alveria.mobilize.events.tracking.groups.GroupCreateEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Response;

public class CreateGroupActivity extends ContactPickerActivity {

    public static final int RESULT_CODE_GROUP_CREATED_FROM_DIALOG = 82;

    /**
     * True when the launching intent says the screen was opened from a prompt; it picks the
     * analytics source and whether a result code is set.
     */
    private boolean mIsFromPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Has to be set before super.onCreate, because the picker setup can run inside it and
        // reads groups from mRealm.
        mRealm = Realm.getDefaultInstance();
        EventBus.getInstance().register(this);

        super.onCreate(savedInstanceState);

        mIsFromPrompt = getIntent().getBooleanExtra(IntentParams.CREATING_GROUP_FROM_DIALOG, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The listener does not check which item was clicked, so every menu item starts group
            // creation.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    createGroup();
                    return true;
                }
            });

            toolbar.setTitle("Add people");
            toolbar.setSubtitle("Anyone not on Advencha will receive a text message");
            toolbar.setSubtitleTextAppearance(this, R.style.SubtitleSecondary);
            toolbar.inflateMenu(R.menu.menu_contacts);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; the network callback opens its own Realm, so it
        // does not rely on this one.
        mRealm.close();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_create_group);
    }

    @Override
    public void onBackPressed() {

        AnalyticsWrapper.logEvent(new GroupCancelEvent(mIsFromPrompt ? Source.PROMPT : Source.HOME));

        super.onBackPressed();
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

    private void createGroup() {
        // Disabled while checking; it is turned back on only when a check fails, because on
        // success the screen finishes.
        mGroupName.setEnabled(false);
        String groupName = mGroupName.getText().toString();
        String[] contacts = getContactsThatWerePicked();

        boolean isDisabled = false;

        // The name is checked before the members, so an empty name with no members shows only the
        // name message.
        if (groupName.isEmpty()) {
            Toast.makeText(this, "No group name!", Toast.LENGTH_SHORT).show();
            isDisabled = true;

        } else if (contacts.length == 0) {
            Toast.makeText(this, "No members!", Toast.LENGTH_SHORT).show();
            isDisabled = true;

        } else {
            makeCreateGroupRequest(mGroupName.getText().toString(), contacts);

            if (mIsFromPrompt) {
                // Result code 82 is set only for the prompt flow; otherwise the activity finishes
                // with its default result.
                setResult(RESULT_CODE_GROUP_CREATED_FROM_DIALOG);
            }

            AnalyticsWrapper.logEvent(new GroupCreateEvent(mIsFromPrompt ? Source.PROMPT : Source.HOME, contacts.length));

            finish();
        }

        if (isDisabled) {
            mGroupName.setEnabled(true);
        }
    }

    public void makeCreateGroupRequest(String name, final String[] members) {
        Call<Group> call = AdvenchaApp.getAPI().createGroup(new GroupUpdate(name, members));
        call.enqueue(new AdvenchaCallback<Group>() {
            @Override
            public void onRequestSuccess(Response<Group> response) {
                // A non-2xx response still reaches this callback but writes nothing.
                if (response.isSuccessful()) {
                    Group createdGroup = response.body();
                    // The activity has usually finished and closed mRealm by now
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Inserts the group, or replaces the stored copy if one with the same primary
                    // key exists.
                    realm.copyToRealmOrUpdate(createdGroup);
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                // Uses the application context because the activity has usually finished by the
                // time the request fails.
                Toast.makeText(getApplicationContext(), "Couldn't create group! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
