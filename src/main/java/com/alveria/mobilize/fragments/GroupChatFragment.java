/*
 * Group version of the base chat screen. While the view is being created it fetches the group from
 * the server and stores it in Realm. getMapOfUsersToProfilePictures reads that stored group, so
 * the map is empty until a copy exists. It reports isEvent as false and sends text and GIF
 * messages to the group endpoints keyed by the group id.
 */
package com.alveria.mobilize.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Maps;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.util.IntentParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class GroupChatFragment extends BaseChatFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mKeyToLoad = getArguments().getString(IntentParams.KEY);

        // The request is queued before the base view is built; its result is written to Realm
        // whenever it arrives.
        Call<Group> groupCall = AdvenchaApp.getAPI().getGroup(mKeyToLoad);
        groupCall.enqueue(new AdvenchaCallback<Group>() {
            @Override
            public void onRequestSuccess(Response<Group> data) {
                // An error status or a failure is ignored, so any copy stored earlier stays in
                // use.
                if (data.isSuccessful()) {
                    Group group = data.body();
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(group);
                    mRealm.commitTransaction();
                }
            }

            @Override
            public void onRequestFail(Throwable t) {

            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public Map<String, String> getMapOfUsersToProfilePictures() {
        try {
            // When no group with this id is stored, get(0) throws ArrayIndexOutOfBoundsException
            // and the catch returns an empty map.
            Group group = mRealm.where(Group.class).equalTo("id", mKeyToLoad).findAll().get(0);
            return group.getMapOfUidToImageUrls();
        } catch (ArrayIndexOutOfBoundsException e) {
            return Maps.newHashMap();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_group_chat;
    }

    @Override
    boolean isEvent() {
        return false;
    }

    @Override
    Call<Void> getMessageEndpoint(ChatMessage message) {
        // Text messages go to the group endpoint for mKeyToLoad.
        return AdvenchaApp.getAPI().sendGroupMessage(mKeyToLoad, message);
    }

    @Override
    Call<Void> getGifMessageEndpoint(ChatMessage message) {
        return AdvenchaApp.getAPI().sendGroupGif(mKeyToLoad, message);
    }
}
