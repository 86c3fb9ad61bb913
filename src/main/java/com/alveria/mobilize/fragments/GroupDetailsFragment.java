/*
 * Shows one group's editable name, photo or label, member count and member list, keyed by the
 * group id passed in the fragment arguments. onCreateView wires the views, fills them at once from
 * any cached Group in the default Realm, and hands the same Realm and key to the users adapter.
 * onResume then fetches the group from the API, writes it into Realm and rebuilds the views
 * through buildUi. The name field, its text watcher and the save button share mCurrentName as the
 * last known saved name, which decides whether saving is offered.
 */
package com.alveria.mobilize.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.PhotoGroupProfileUploadActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.UpdateGroupActivity;
import com.alveria.mobilize.adapters.GroupUsersAdapter;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.groups.GroupInviteStartEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.DividerItemDecoration;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.views.GroupPhotoOrLabel;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Response;

public class GroupDetailsFragment extends BaseMobilizeFragment {

    private Context mContext;
    private Realm mRealm;

    private RecyclerView mRvUsers;
    private GroupUsersAdapter mUsersAdapter;

    private GroupPhotoOrLabel mPhotoOrLabel;

    private EditText mEtGroupName;
    private TextView mSaveNameTv;

    private TextView mMemberCountTv;

    /**
     * Last name known to be saved; the text watcher compares the field against it, so it must be
     * set before the field's text is replaced.
     */
    private String mCurrentName;

    private String mGroupKey;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        mContext = getActivity();
        View groupDetailsView = inflater.inflate(R.layout.fragment_group_details, container, false);

        // Arguments must be present and hold the group id under IntentParams.KEY; that id keys the
        // Realm query, both API calls and the adapter.
        mGroupKey = getArguments().getString(IntentParams.KEY);

        mRvUsers = (RecyclerView) groupDetailsView.findViewById(R.id.rv_users);
        mPhotoOrLabel = (GroupPhotoOrLabel) groupDetailsView.findViewById(R.id.group_photo_or_label);
        mEtGroupName = (EditText) groupDetailsView.findViewById(R.id.et_group_name);
        mSaveNameTv = (TextView) groupDetailsView.findViewById(R.id.tv_save_name);
        mSaveNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button at once and records the sent text as current, so the watcher
                // keeps save off until the text differs again; only a failed request re-enables
                // it.
                mSaveNameTv.setEnabled(false);
                mSaveNameTv.setTextColor(getResources().getColor(R.color.white));
                mCurrentName = mEtGroupName.getText().toString();
                updateNameOnServer(mCurrentName);
            }
        });
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // getResources needs an attached activity, and text changes can arrive after
                // detach, so the enabling and recolouring are skipped then.
                if (getActivity() != null) {
                    // Save is offered only for non-empty text that differs from mCurrentName: with
                    // a saved name "Hikers", typing "Hiker" enables it, while typing back to
                    // "Hikers" or clearing the field disables it.
                    boolean isEnabled = s.length() != 0 && !s.toString().equals(mCurrentName);
                    mSaveNameTv.setEnabled(isEnabled);
                    mSaveNameTv.setTextColor(isEnabled ? getResources().getColor(R.color.colorPrimary)
                            : getResources().getColor(R.color.white));
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) groupDetailsView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsWrapper.logEvent(new GroupInviteStartEvent());
                // Passes the group id under "GROUP_ID", a different extra key from the
                // IntentParams.KEY used for the photo upload screen.
                startActivity(new Intent(mContext, UpdateGroupActivity.class).putExtra("GROUP_ID", mGroupKey));
            }
        });

        mMemberCountTv = (TextView) groupDetailsView.findViewById(R.id.tv_member_count);

        // realm management
        mRealm = Realm.getDefaultInstance();

        // get this group from Realm
        RealmResults<Group> groups = mRealm.where(Group.class).equalTo("id", mGroupKey).findAll();

        // sometimes the RealmResults can return an invalid result with first being null
        // so only build Ui with good data
        if (groups.isValid() && !groups.isEmpty() && groups.first() != null) {
            // Runs before mUsersAdapter exists, so buildUi skips its adapter reload here; the
            // adapter is given the Realm and key when it is created below.
            buildUi(groups.first());
        }

        mUsersAdapter = new GroupUsersAdapter(mContext, mRealm, mGroupKey);

        mRvUsers.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRvUsers.setLayoutManager(new LinearLayoutManager(mContext));

        mRvUsers.setAdapter(mUsersAdapter);

        return groupDetailsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the server on every resume, which also picks up changes made in the
        // invite or photo screens started from this fragment.
        getGroup();
    }

    public void getGroup() {
        Call<Group> groupCall = AdvenchaApp.getAPI().getGroup(mGroupKey);
        groupCall.enqueue(new AdvenchaCallback<Group>() {
            @Override
            public void onRequestSuccess(final Response<Group> response) {
                if (response.isSuccessful()) {
                    Group group = response.body();
                    // The server copy is cached before buildUi, so the adapter, which reloads from
                    // Realm there, sees the updated members.
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(group);
                    mRealm.commitTransaction();
                    buildUi(group);
                }
            }

            @Override
            public void onRequestFail(final Throwable t) {
            }
        });
    }

    private void buildUi(final Group group) {
        mCurrentName = group.getName();
        // Replacing the text fires the watcher; because mCurrentName already equals it, save ends
        // up disabled.
        mEtGroupName.setText(mCurrentName);

        mPhotoOrLabel.setPhotoOrLabel(group.getPhotoUrl(), mCurrentName, true);
        mPhotoOrLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, PhotoGroupProfileUploadActivity.class).putExtra(IntentParams.KEY, group.getId()));
            }
        });

        // Plain concatenation, so a count of 1 shows "1 people".
        mMemberCountTv.setText(group.getMembers().getTotalMemberCount() + " people");

        if (mUsersAdapter != null) {
            // Only after the adapter exists: it reloads from Realm with the same key, then the
            // whole list is redrawn.
            mUsersAdapter.loadData(mRealm, mGroupKey);
            mUsersAdapter.notifyDataSetChanged();
        }
    }

    private void updateNameOnServer(final String updatedName) {
        // Sends only the new name; on success the returned group overwrites the cached one. On a
        // failure the name is no longer taken as saved, and save is offered again.
        Call<Group> call = AdvenchaApp.getAPI().updateGroup(mGroupKey, new GroupUpdate(updatedName));
        call.enqueue(new AdvenchaCallback<Group>() {
            @Override
            public void onRequestSuccess(final Response<Group> response) {
                if (response.isSuccessful()) {
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(response.body());
                    mRealm.commitTransaction();
                }
            }

            @Override
            public void onRequestFail(final Throwable t) {
                mCurrentName = null;
                mSaveNameTv.setEnabled(true);
                mSaveNameTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView.
        mRealm.close();
    }

}
