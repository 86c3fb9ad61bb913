/*
 * Edits an existing group's name and members, reusing the ContactPickerActivity picker. onCreate
 * opens mRealm, registers on the event bus and reads the group id, then sets up a toolbar with a
 * save action. Contact-added and contact-removed bus events move a contact between the two sides
 * of the picker. Saving validates the name and picked members, sends the update and finishes at
 * once. The group returned by the server is written into Realm whenever the response arrives.
 */
package com.alveria.mobilize;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.IContact;
import com.alveria.mobilize.events.bus.ContactAddedEvent;
import com.alveria.mobilize.events.bus.ContactRemovedEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.groups.GroupInviteCancelEvent;
import com.alveria.mobilize.events.tracking.groups.GroupInviteSaveEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateGroupActivity extends ContactPickerActivity {
    /**
     * Intent extra key carrying the id of the group to edit.
     */
    public static final String INTENT_EXTRA_GROUP_ID = "GROUP_ID";

    private String mGroupId;
    private String mGroupNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mRealm and mGroupId are set before super.onCreate, so they are ready if the parent's
        // setup reaches setupContactPicker, which reads both.
        mRealm = Realm.getDefaultInstance();
        EventBus.getInstance().register(this);

        mGroupId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);

        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null){

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_update_group:
                            updateGroup();
                            break;
                        default:
                            break;
                    }

                    // Returning true marks every item as handled, including ones with no matching
                    // case.
                    return true;
                }
            });

            toolbar.setTitle("Add people");
            toolbar.setSubtitle("Anyone not on Advencha will receive a text message");
            toolbar.setSubtitleTextAppearance(this, R.style.SubtitleSecondary);
            toolbar.inflateMenu(R.menu.menu_update_group);
        }

    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Because mRealm is closed here, the request callback opens its own Realm instance.
        mRealm.close();
        // Pairs with the register call in onCreate, so no bus events reach this activity after it
        // is destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        AnalyticsWrapper.logEvent(new GroupInviteCancelEvent());
        super.onBackPressed();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_update_group);
    }

    @Override
    public void setupContactPicker() {
        setPermanentContacts();
    }

    @Subscribe
    public void addContactToAddedPicker(ContactAddedEvent event) {
        // A contact added elsewhere is handled as a click on the picker's left side; removals
        // below go to the right side.
        processClickFromLeftSide(event.getContact());
    }

    @Subscribe
    public void removeContactFromAddedPicker(ContactRemovedEvent event) {
        processClickFromRightSide(event.getContact());
    }

    private void updateGroup(){
        // Disabled during validation and re-enabled on each error path; on success it stays
        // disabled, since the activity finishes.
        mGroupName.setEnabled(false);

        String groupName = mGroupName.getText().toString();

        String[] contacts = getContactsThatWerePicked();

        if(groupName.isEmpty()){
            Toast.makeText(this, "No group name!", Toast.LENGTH_SHORT).show();
            mGroupName.setEnabled(true);
        } else if(contacts.length == 0) {
            Toast.makeText(this, "No members!", Toast.LENGTH_SHORT).show();
            mGroupName.setEnabled(true);
        } else {
            // Logs how many contacts were picked before sending the request.
            AnalyticsWrapper.logEvent(new GroupInviteSaveEvent(contacts.length));
            makeUpdateGroupRequest(mGroupName.getText().toString(), contacts);
            // The activity finishes straight away; the request completes in the background and a
            // failure is shown as a toast.
            finish();
        }
    }

    public void makeUpdateGroupRequest(String name, String[] members) {
        Call<Group> call = AdvenchaApp.getAPI().updateGroup(mGroupId, new GroupUpdate(name, members));

        call.enqueue(new AdvenchaCallback<Group>() {
            @Override
            public void onRequestSuccess(Response<Group> response) {
                // Only a successful response is stored; other responses produce no message here.
                if (response.isSuccessful()) {
                    Group createdGroup = response.body();
                    // The activity has usually finished and closed mRealm by now
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Inserts the returned group, or overwrites the stored group that has the same
                    // primary key.
                    realm.copyToRealmOrUpdate(createdGroup);
                    realm.commitTransaction();
                    realm.close();
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                // Uses the application context because the activity has usually finished by now.
                Toast.makeText(getApplicationContext(), "Couldn't update group! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setPermanentContacts(){
        List<IContact> contacts = new ArrayList<>();

        RealmResults<Group> groups  = mRealm.where(Group.class)
                .equalTo("id", mGroupId)
                .findAll();

        // Expects the group to exist in Realm; an empty result would make get(0) throw.
        mGroupNameText = groups.get(0).getName();

        mGroupName.setText(mGroupNameText);

        // When the group has no invitable numbers, no permanent contacts are added.
        if(groups.get(0).getInvitableNumbers() != null) {

            for (Contact contact : groups.get(0).getInvitableNumbers()) {
                contacts.add(contact);
            }

            addPermanentContacts(contacts);
        }
    }
}
