/*
 * Lists the current user's past events, with the adapter reading from Realm and the server used to
 * fill that cache. onCreateView builds the list and starts the request; a successful response is
 * copied into the fragment's Realm and the adapter is told to refresh. That Realm is opened in
 * onStart and closed in onStop, and the write in the response handler uses the instance opened by
 * the most recent onStart.
 */
package com.alveria.mobilize.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.PastEventsAdapter;
import com.alveria.mobilize.data.Chats;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.util.DividerItemDecoration;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PastEventsFragment extends Fragment {

    private Context mContext;
    private Realm mRealm;

    private RecyclerView mRecyclerView;
    private PastEventsAdapter mPastEventsAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mContext = getActivity();
        View pastEventsView = inflater.inflate(R.layout.fragment_past_events, container, false);
        mRecyclerView = (RecyclerView) pastEventsView.findViewById(R.id.rv_past_events);

        // The adapter gets its own default Realm instance rather than mRealm, which is not yet
        // opened at this point.
        mPastEventsAdapter = new PastEventsAdapter(Realm.getDefaultInstance(), mContext);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mPastEventsAdapter);

        getPastEvents();

        return pastEventsView;
    }

    public void getPastEvents() {
        // Asks for the events of the user id stored under "userId" in preferences, filtered to
        // past ones.
        Call<Chats> eventCall = AdvenchaApp.getAPI().getEvents(Prefs.getString("userId", ""), "past");
        eventCall.enqueue(new AdvenchaCallback<Chats>() {
            @Override
            public void onRequestSuccess(final Response<Chats> response) {
                if (response.isSuccessful()) {
                    List<Event> chats = response.body().getChats();
                    // A successful body with no list leaves both the cache and the adapter
                    // untouched; otherwise copyToRealmOrUpdate updates events already cached
                    // rather than adding copies.
                    if (chats != null) {
                        // The screen may have stopped and closed mRealm by now
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(chats);
                        realm.commitTransaction();
                        realm.close();

                        mPastEventsAdapter.updateAdapter();
                    }
                }
            }

            @Override
            public void onRequestFail(final Throwable t) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // realm management
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the instance opened in onStart; the next start opens a fresh one.
        mRealm.close();
    }

}
