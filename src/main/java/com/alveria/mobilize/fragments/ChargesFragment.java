/*
 * Lists the charges of one event, chosen by the KEY argument, through an adapter that reads the
 * same Realm. A refresh happens on resume, on pull-to-refresh, and on any FetchPaymentEvent on the
 * bus. Each refresh fetches the event from the API, writes it into Realm, then has the adapter
 * filter again by event key. The bus registration and the Realm from onCreateView are both
 * released in onDestroyView.
 */
package com.alveria.mobilize.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.ChargesAdapter;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.events.bus.FetchPaymentEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.util.DividerItemDecoration;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Response;

public class ChargesFragment extends BaseMobilizeFragment {
    private Context mContext;
    private ChargesAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private String mEventKey;
    private Realm mRealm;
    private SwipeRefreshLayout mPullToRefreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getInstance().register(this);
        mContext = getActivity();
        // The fragment must be created with arguments that hold IntentParams.KEY, which names the
        // event to fetch and filter.
        mEventKey = getArguments().getString(IntentParams.KEY);
        mRealm = Realm.getDefaultInstance();
        View chargesView = inflater.inflate(R.layout.fragment_charges, container, false);
        mRecyclerView = (RecyclerView) chargesView.findViewById(R.id.rv_charges);
        mPullToRefreshView = (SwipeRefreshLayout) chargesView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCharges();
                // The refresh spinner is stopped right away, not when the request finishes.
                mPullToRefreshView.setRefreshing(false);
            }
        });
        // The adapter shares this Realm instance, so it must not be used after onDestroyView
        // closes it.
        mAdapter = new ChargesAdapter(mRealm, mContext, mEventKey);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return chargesView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getCharges();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onCreateView: off the bus, and the Realm closed.
        EventBus.getInstance().unregister(this);
        mRealm.close();
    }

    /**
     * Called for each FetchPaymentEvent posted while this fragment is registered, between
     * onCreateView and onDestroyView.
     */
    @Subscribe
    public void fetchPaymentEvent(FetchPaymentEvent fetchPaymentEvent) {
        getCharges();
    }

    public void getCharges() {
        Call<Event> call = AdvenchaApp.getAPI().getEvent(mEventKey);
        call.enqueue(new AdvenchaCallback<Event>() {
            @Override
            public void onRequestSuccess(Response<Event> response) {
                if (response.isSuccessful()) {
                    Event event = response.body();
                    // An empty body leaves the cached data and the list unchanged.
                    if (event == null) return;
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(event);
                    mRealm.commitTransaction();
                    // Re-runs the adapter's filter by event key, so the freshly written event's
                    // charges are shown.
                    mAdapter.updateAdapterWithFilter(mEventKey);
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                // Failures are ignored, and the list keeps showing whatever Realm already holds.
                return;
            }
        });
    }

    /**
     * Passes straight through to the adapter.
     */
    public void popResolveDialog() {
        mAdapter.popResolveDialog();
    }
}
