/*
 * Shows the user's upcoming events in a list, with a scrolling bar of groups above it and a button
 * that starts creating an event. Each fetch (events, groups, the suggested event, a newly created
 * event) is written into the fragment's Realm before the adapters are refreshed, so the list and
 * the bar read from that local store rather than from the responses. mEvents and mAdvenchaOfTheDay
 * keep the last fetch results, and setEmptyState uses them to choose between the list and the
 * empty view. Creating an event starts at the button, by a tap or by dropping a group on it, goes
 * through a name dialog, and ends by opening EventActivity for the stored event. A three-step
 * onboarding tour advances with mOnboardingCounter and keeps mDelayPermissionsRequest set until
 * its last step posts a LocationRequestEvent.
 */
package com.alveria.mobilize.fragments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.EventsAdapter;
import com.alveria.mobilize.adapters.GroupsAdapter;
import com.alveria.mobilize.data.Chats;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupList;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.data.suggested.SuggestedEvent;
import com.alveria.mobilize.data.suggested.SuggestedEvents;
import com.alveria.mobilize.events.bus.LocationRequestEvent;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.events.EventCancelEvent;
import com.alveria.mobilize.events.tracking.events.EventCreateEvent;
import com.alveria.mobilize.events.tracking.events.EventStartEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.DividerItemDecoration;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.RemoteConfigWrapper;
import com.alveria.mobilize.views.GroupsBar;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatsFragment extends BaseMobilizeFragment implements View.OnClickListener {
    /**
     * Takes the place of the pull-to-refresh list when setEmptyState finds nothing to show.
     */
    private View mEmptyView;
    private FloatingActionButton mFabCreateButton;
    private RecyclerView mRecyclerView;
    private EventsAdapter mAdapter;
    private GroupsAdapter mGroupsAdapter;
    private Context mContext;
    private SwipeRefreshLayout mPullToRefreshView;
    /**
     * Last list returned by getChats, which may be null; only setEmptyState reads it.
     */
    private List<Event> mEvents;
    /**
     * Last suggested event returned by the server, which may be null. It is kept even when
     * dismissed, so setEmptyState can check it against its dismissal pref.
     */
    private SuggestedEvent mAdvenchaOfTheDay;
    private GroupsBar mGroupsBar;
    private Animation pulseAnimation;
    /**
     * True while the onboarding showcase is visible and false again after its last step; public so
     * code outside the fragment can read it.
     */
    public boolean mDelayPermissionsRequest = false;
    private ShowcaseView mShowcaseView;
    /**
     * Counts taps on the showcase button; the values 0, 1 and 2 select the tour steps in onClick.
     */
    private int mOnboardingCounter = 0;
    /**
     * Opened in onCreateView and closed in onDestroyView; every write in the network callbacks and
     * every adapter here uses this instance.
     */
    private Realm mRealm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context for inflation, dialogs, toasts and starting
        // EventActivity.
        mContext = getActivity();
        mRealm = Realm.getDefaultInstance();

        pulseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pulse);

        View eventFragmentView = inflater.inflate(R.layout.fragment_chats, container, false);
        mRecyclerView = (RecyclerView) eventFragmentView.findViewById(R.id.rv_chats);
        mEmptyView = eventFragmentView.findViewById(R.id.empty_view);
        mFabCreateButton = (FloatingActionButton) eventFragmentView.findViewById(R.id.add_event_button);

        // While a drag is in progress the button pulses, is tinted primary while the drag is over
        // it and goes back to accent on exit or end.
        mFabCreateButton.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();

                switch(action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        mFabCreateButton.startAnimation(pulseAnimation);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        mFabCreateButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        mFabCreateButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                        break;
                    case DragEvent.ACTION_DROP:
                        // The text of the first clip item is taken as a group id; the dialog then
                        // looks that group up in Realm.
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        showEventCreationDialog(item.getText().toString());
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        mFabCreateButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                        mFabCreateButton.clearAnimation();
                        break;
                }

                // Returning true for every action, ACTION_DRAG_STARTED included, keeps the button
                // receiving the rest of the drag, so the drop reaches it.
                return true;
            }
        });

        mFabCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null group id means the event is created without members and is logged with
                // the USER source.
                showEventCreationDialog(null);
            }
        });

        mGroupsBar = (GroupsBar) eventFragmentView.findViewById(R.id.groups_scrolling_bar);
        mGroupsAdapter = new GroupsAdapter(mRealm, mContext);
        // The bar's adapter reads groups from the same Realm that getGroups writes to.
        mGroupsBar.setGroups(mGroupsAdapter);

        mPullToRefreshView = (SwipeRefreshLayout) eventFragmentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch is asynchronous, and setRefreshing(false) runs straight after it, so
                // the spinner stops before the response arrives.
                getChats();
                EventBus.getInstance().post(new LocationRequestEvent());
                mPullToRefreshView.setRefreshing(false);
            }
        });

        // Reads events from mRealm; updateAdapter is called after each write so the list reflects
        // the new rows.
        mAdapter = new EventsAdapter(mRealm, mContext);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        return eventFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null ) {
            // The showcase is built here because ViewTarget looks up add_event_button in the
            // activity. With singleShot the tour appears only once, so on later runs isShowing is
            // false and mDelayPermissionsRequest stays false.
            mShowcaseView = new ShowcaseView.Builder(getActivity())
                    .setTarget(new ViewTarget(R.id.add_event_button, getActivity()))
                    .setContentTitle(getString(R.string.onboarding_event_title))
                    .setContentText(getString(R.string.onboarding_event_description))
                    .singleShot(42)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setOnClickListener(this)
                    .withMaterialShowcase()
                    .build();
            // Label for the first step; step two changes it to "Close".
            mShowcaseView.setButtonText("Next");

            if (mShowcaseView.isShowing()) {
                mDelayPermissionsRequest = true;
            }
        }
    }

    /**
     * Events and groups are fetched again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getChats();
        getGroups();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView.
        mRealm.close();
    }

    /**
     * Fetches the groups of the stored user id, with an empty string when none is stored, writes
     * them to Realm and rebinds the bar. A 404 posts LogoutEvent, and a failure is ignored.
     */
    public void getGroups() {
        AdvenchaApp.getAPI().getGroups(Prefs.getString("userId", "")).enqueue(new AdvenchaCallback<GroupList>() {
            @Override
            public void onRequestSuccess(Response<GroupList> data) {
                if (data.isSuccessful()) {
                    List<Group> groups = data.body().getGroupList();
                    if (groups != null) {
                        // copyToRealmOrUpdate inserts new groups and overwrites rows with the same
                        // primary key. Groups the server no longer returns are not removed here.
                        mRealm.beginTransaction();
                        mRealm.copyToRealmOrUpdate(groups);
                        mRealm.commitTransaction();
                        // Setting the same adapter again makes the bar redraw from the updated
                        // Realm.
                        mGroupsBar.setGroups(mGroupsAdapter);
                    }
                } else if (data.code() == 404) {
                    EventBus.getInstance().post(new LogoutEvent());
                }
            }

            @Override
            public void onRequestFail(Throwable t) {

            }
        });
    }

    /**
     * Advances the tour on each showcase button tap. The first tap (counter 0) moves to the
     * create-group button, the second moves to the event list with the text placed above it, and
     * the third hides the tour. The counter keeps rising, so later taps match no case.
     */
    @Override
    public void onClick(View v) {
        switch (mOnboardingCounter) {
            case 0:
                mShowcaseView.setShowcase(new ViewTarget(getActivity().findViewById(R.id.create_group_button)), true);
                mShowcaseView.setContentTitle(getString(R.string.onboarding_group_title));
                mShowcaseView.setContentText(getString(R.string.onboarding_group_description));
                break;
            case 1:
                mShowcaseView.setShowcase(new ViewTarget(getActivity().findViewById(R.id.rv_chats)), true);
                mShowcaseView.setContentTitle(getString(R.string.onboarding_event_list_title));
                mShowcaseView.setContentText(getString(R.string.onboarding_event_list_description));
                mShowcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                mShowcaseView.setButtonText("Close");
                break;
            case 2:
                mShowcaseView.hide();
                mDelayPermissionsRequest = false;
                // Sends the location request that stayed deferred while the tour was showing.
                EventBus.getInstance().post(new LocationRequestEvent());
                break;
        }

        mOnboardingCounter++;
    }

    /**
     * A non-null groupId comes from a drop and gathers the phone numbers of the group's members,
     * with source GROUP. A null groupId leaves members null, with source USER. Start, create and
     * cancel are each logged with that same source.
     */
    public void showEventCreationDialog(final String groupId) {
        Group group = null;
        final boolean dragging;
        final String[] members;

        if (groupId != null) {
            dragging = true;
            group = mRealm.where(Group.class).equalTo("id", groupId).findFirst();
            // Accepted members come first, then invited ones; duplicates are not removed.
            List<String> phoneNumbers = new ArrayList<>();
            for (User accepted : group.getMembers().getAccepted()) {
                phoneNumbers.add(accepted.getPhoneNumber());
            }

            for (User invited : group.getMembers().getInvited()) {
                phoneNumbers.add(invited.getPhoneNumber());
            }

            // For example, two accepted users and one invited user give an array of three numbers
            // in that order.
            members = new String[phoneNumbers.size()];
            phoneNumbers.toArray(members);
        } else {
            dragging = false;
            members = null;
        }

        AnalyticsWrapper.logEvent(new EventStartEvent(dragging ? Source.GROUP : Source.USER));

        // No parent is given because the dialog supplies the container for the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_create,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setView(view);
        final EditText dialogEntry = (EditText) view.findViewById(R.id.dialog_name_entry);

        dialog.setTitle("What's the event?")
            .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AnalyticsWrapper.logEvent(new EventCreateEvent(dragging ? Source.GROUP : Source.USER, members));
                    // The name is sent exactly as typed; an empty name is not rejected here.
                    createEvent(dialogEntry.getText().toString(), members);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsWrapper.logEvent(new EventCancelEvent(dragging ? Source.GROUP : Source.USER));
                    dialog.cancel();
                }
            });

        // members is non-null only on the group path, so group is set whenever this message is
        // added.
        if (members != null) {
            dialog.setMessage(group.getName() + " will be invited.");
        }
        dialog.show();
    }

    /**
     * Fetches the user's "upcoming" events, stores them and refreshes the list. A 404 posts
     * LogoutEvent.
     */
    public void getChats() {
        AdvenchaApp.getAPI().getEvents(Prefs.getString("userId",""), "upcoming")
            .enqueue(new AdvenchaCallback<Chats>() {
            @Override
            public void onRequestSuccess(Response<Chats> data) {
                if (data.isSuccessful()) {
                    List<Event> chats = data.body().getChats();
                    // Assigned before the null check, so a null list counts as empty in
                    // setEmptyState.
                    mEvents = chats;
                    if (chats != null) {
                        mRealm.beginTransaction();
                        mRealm.copyToRealmOrUpdate(chats);
                        mRealm.commitTransaction();
                        mAdapter.updateAdapter();
                    }
                    // Runs even when the list is null, so the empty view can appear.
                    setEmptyState();
                } else if (data.code() == 404) {
                    EventBus.getInstance().post(new LogoutEvent());
                }
            }

            @Override
            public void onRequestFail(Throwable t) {

            }
        });
    }

    /**
     * Without coordinates, latitude and longitude go to the API as null.
     */
    public void getSuggestedEvents() {
        getSuggestedEventsWithRegion(null, null);
    }

    /**
     * Fetches the suggested event for today's formatted date and the given coordinates, which may
     * be null. The stored mode defaults to "clean", which is sent as null; any other mode is sent
     * as it is.
     */
    public void getSuggestedEventsWithRegion(Double latitude, Double longitude) {
        String currentMode = Prefs.getString("currentMode", "clean");

        AdvenchaApp.getAPI().getSuggestedEvents(
                Prefs.getString("userId", ""),
                latitude,
                longitude,
                DateFormats.getFormattedSuggestedEventDate(),
                (currentMode.equals("clean")) ? null : currentMode)
            .enqueue(new AdvenchaCallback<SuggestedEvents>() {
            @Override
            public void onRequestSuccess(Response<SuggestedEvents> data) {
                if (data.isSuccessful()) {
                    SuggestedEvent advenchaOfTheDay = data.body().getAdvenchaOfTheDay();
                    mAdvenchaOfTheDay = advenchaOfTheDay;
                    if (advenchaOfTheDay != null) {
                        // Dismissal flag key: an event with id 7 gives "SUGGESTED7". setEmptyState
                        // checks the same key.
                        String key = "SUGGESTED" + advenchaOfTheDay.getId();
                        boolean isDismissed = Prefs.getBoolean(key, false);

                        if (!isDismissed) {
                            // A dismissed suggestion is not passed to the adapter; updateAdapter
                            // runs either way.
                            mAdapter.setSuggestedEvent(advenchaOfTheDay);
                        }

                        mAdapter.updateAdapter();
                    }

                    // Runs only on a successful response; an error status or a failure leaves the
                    // views as they are.
                    setEmptyState();
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                Log.e("something", t.toString());
            }
        });


    }

    /**
     * Clears only the adapter's suggestion. mAdvenchaOfTheDay and its dismissal pref are
     * unchanged, so setEmptyState still counts the suggestion.
     */
    public void hideSuggestedEvent() {
        mAdapter.setSuggestedEvent(null);
        mAdapter.updateAdapter();
    }

    public void refreshForNewMode() {
        EventBus.getInstance().post(new LocationRequestEvent());
    }

    /**
     * The list is visible when there is at least one event, or when remote config enables the
     * suggested row and an undismissed suggestion exists. Otherwise the empty view is shown. For
     * example, an empty event list plus suggestion id 5 with "SUGGESTED5" false and the row
     * enabled still shows the list.
     */
    private void setEmptyState() {
        if ((mEvents != null && mEvents.size() > 0) ||
            (RemoteConfigWrapper.isSuggestedRowEnabled() && mAdvenchaOfTheDay != null && 
            !Prefs.getBoolean("SUGGESTED" + mAdvenchaOfTheDay.getId(), false)))
        {
            mEmptyView.setVisibility(View.GONE);
            mPullToRefreshView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without members, a plain Event with only the name goes to createEvent. With members, an
     * EventUpdate carrying the phone numbers goes to createEventWithMembers. On success the event
     * is stored and EventActivity opens with its id, its name and FIRST_OPEN set to true.
     */
    public void createEvent(String name, String[] members) {
        Call<Event> call;
        if (members == null) {
            call = AdvenchaApp.getAPI().createEvent(new Event(name));
        } else { //use EventUpdate with list of phone numbers
            call = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate(name, members));
        }

        call.enqueue(new AdvenchaCallback<Event>() {
            @Override
            public void onRequestSuccess(Response<Event> data) {
                if (data.isSuccessful()) {
                    Event createdEvent = data.body();

                    // The event is written before the activity starts, so it is already in the
                    // local Realm when EventActivity opens.
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(createdEvent);
                    mRealm.commitTransaction();

                    Intent i = new Intent(mContext, EventActivity.class);
                    i.putExtra(IntentParams.KEY, createdEvent.getId());
                    i.putExtra(IntentParams.NAME, createdEvent.getName());
                    i.putExtra(IntentParams.FIRST_OPEN, true);
                    mContext.startActivity(i);
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                // Shown on a transport failure or an error status; a 404 ends silently.
                Toast.makeText(mContext, "Couldn't create event! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lets other code refresh the event list after changing Realm data.
     */
    public void updateAdapter() {
        mAdapter.updateAdapter();
    }
}
