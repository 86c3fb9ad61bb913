/*
 * Event version of the base chat screen. It supplies the event layout, reports isEvent as true and
 * sends text and GIF messages to the event endpoints keyed by the event id from the arguments.
 * Profile pictures come from the event stored in Realm. An AcceptBanner can be shown for the
 * user's invite status or for an amount owed.
 */
package com.alveria.mobilize.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Maps;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.views.AcceptBanner;

import java.util.Map;

import retrofit2.Call;

public class EventChatFragment extends BaseChatFragment {
    private AcceptBanner mAcceptBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key is read from the arguments before super.onCreateView, so it is already set while
        // the base builds the view.
        mKeyToLoad = getArguments().getString(IntentParams.KEY);
        View eventChatView = super.onCreateView(inflater, container, savedInstanceState);
        mAcceptBanner = (AcceptBanner) eventChatView.findViewById(R.id.decline_bar);
        return eventChatView;
    }

    /**
     * The null check covers calls made before onCreateView has found the banner.
     */
    public void showDeclinedBar(InviteStatus status) {
        if (mAcceptBanner != null) {
            mAcceptBanner.setTextForInviteStatus(status, mKeyToLoad);
            mAcceptBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the amount together with the event id so the banner can show the debtor state.
     */
    public void showDebtorBar(double debit) {
        if (mAcceptBanner != null) {
            mAcceptBanner.setDebtorStatus(debit, mKeyToLoad);
            mAcceptBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    boolean isEvent() {
        return true;
    }

    @Override
    public Map<String, String> getMapOfUsersToProfilePictures() {
        try {
            // Returns an empty map when no event with this id is stored, or when the lookup throws
            // ArrayIndexOutOfBoundsException.
            Event event = mRealm.where(Event.class).equalTo("id", mKeyToLoad).findFirst();
            // the event may not be stored locally yet
            if (event == null) {
                return Maps.newHashMap();
            }
            return event.getMapOfUidToImageUrls();
        } catch (ArrayIndexOutOfBoundsException e) {
            return Maps.newHashMap();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_event_chat;
    }

    @Override
    Call<Void> getMessageEndpoint(ChatMessage message) {
        // Text messages go to the event endpoint for mKeyToLoad.
        return AdvenchaApp.getAPI().sendEventMessage(mKeyToLoad, message);
    }

    @Override
    Call<Void> getGifMessageEndpoint(ChatMessage message) {
        return AdvenchaApp.getAPI().sendEventGif(mKeyToLoad, message);
    }
}
