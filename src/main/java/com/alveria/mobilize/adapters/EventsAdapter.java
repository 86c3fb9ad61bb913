package com.alveria.mobilize.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.suggested.SuggestedEvent;
import com.alveria.mobilize.events.bus.CreateSuggestedEventEvent;
import com.alveria.mobilize.events.bus.InviteAcceptEvent;
import com.alveria.mobilize.events.bus.InviteDeclineEvent;
import com.alveria.mobilize.events.tracking.events.EventAcceptEvent;
import com.alveria.mobilize.events.tracking.events.EventDeclineEvent;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.viewholders.EventAcceptedViewHolder;
import com.alveria.mobilize.viewholders.EventDeclinedViewHolder;
import com.alveria.mobilize.viewholders.EventInvitedViewHolder;
import com.alveria.mobilize.viewholders.EventViewHolder;
import com.alveria.mobilize.viewholders.SuggestedEventViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

/**
 * {@link RecyclerView.Adapter} for the home list of upcoming {@link Event}s. A suggested event, when
 * set, is the first row; the event rows follow, one layout per invite status.
 */
public class EventsAdapter extends AbstractRealmAdapter<Event, RecyclerView.ViewHolder> {

    /**
     * Event rows use their InviteStatus ordinal as view type; the suggested row comes after them.
     */
    private static final int TYPE_SUGGESTED_EVENT = InviteStatus.values().length;

    private Context mContext;

    public EventsAdapter(Realm realm, Context context) {
        super(realm, null);
        mContext = context;
    }

    /**
     * A null event removes the suggested row. Callers refresh with updateAdapter.
     */
    public void setSuggestedEvent(SuggestedEvent suggestedEvent) {
        mSuggestedEvent = suggestedEvent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SUGGESTED_EVENT) {
            return new SuggestedEventViewHolder(inflater.inflate(R.layout.list_item_event_suggested, parent, false));
        }

        switch (InviteStatus.values()[viewType]) {
            case INVITED:
                return new EventInvitedViewHolder(inflater.inflate(R.layout.list_item_event_invited, parent, false));
            case DECLINED:
                return new EventDeclinedViewHolder(inflater.inflate(R.layout.list_item_event_declined, parent, false));
            default:
                return new EventAcceptedViewHolder(inflater.inflate(R.layout.list_item_event_accepted, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mSuggestedEvent != null && position == 0) {
            return TYPE_SUGGESTED_EVENT;
        }
        return InviteStatus.fromInviteStatus(getEvent(position).getInviteStatus()).ordinal();
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    /**
     * Upcoming is the counterpart of PastEventsAdapter's past: ended less than three hours ago or
     * later, or with no end and started less than three hours ago or not yet set. A time of 0 counts
     * as not set, as in Event's getters. Invited events come first, then accepted, then declined,
     * each latest first by sort time.
     */
    @Override
    protected RealmResults<Event> loadData(Realm realm, String filterKey) {
        long threeHoursAgo = System.currentTimeMillis() - 1000 * 60 * 60 * 3;
        String fieldNames[] = {"sortOrder", "sortTime"};
        Sort sorts[] = {Sort.ASCENDING, Sort.DESCENDING};

        return realm.where(Event.class)
                .beginGroup()
                    .greaterThanOrEqualTo("end", threeHoursAgo)
                .endGroup()
                .or()
                    .beginGroup()
                        .beginGroup()
                            .isNull("end")
                            .or()
                            .equalTo("end", 0L)
                        .endGroup()
                        .beginGroup()
                            .isNull("start")
                            .or()
                            .equalTo("start", 0L)
                            .or()
                            .greaterThanOrEqualTo("start", threeHoursAgo)
                        .endGroup()
                    .endGroup()
                .findAllSorted(fieldNames, sorts);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SuggestedEventViewHolder) {
            bindSuggestedEvent((SuggestedEventViewHolder) holder);
            return;
        }

        final EventViewHolder eventHolder = (EventViewHolder) holder;
        final Event event = getEvent(position);

        Long eventStart = event.getStart();
        if (eventStart != null) {
            eventHolder.mEventDate.setVisibility(View.VISIBLE);
            eventHolder.mEventDate.setText(DateFormats.EVENT_DATE_FORMAT.format(new Date(eventStart)));
            eventHolder.mEventTime.setText(DateFormats.EVENT_TIME_FORMAT.format(new Date(eventStart)));
        } else {
            eventHolder.mEventDate.setVisibility(View.GONE);
            eventHolder.mEventTime.setText(mContext.getString(R.string.no_time_set));
        }

        // Unread while the event was updated after it was last seen, as for groups.
        boolean showUnreadDot = event.getLastSeenTime() < event.getLastUpdated();
        eventHolder.mEventName.setText(event.getName());
        eventHolder.mEventName.setTypeface(null, showUnreadDot ? Typeface.BOLD : Typeface.NORMAL);
        eventHolder.mEventUnreadDot.setVisibility(showUnreadDot ? View.VISIBLE : View.GONE);
        eventHolder.mEventMembers.setText(event.getAcceptedMembers());

        eventHolder.mEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventActivity.class);
                intent.putExtra(IntentParams.KEY, event.getId());
                intent.putExtra(IntentParams.NAME, event.getName());

                mContext.startActivity(intent);
            }
        });

        if (holder instanceof EventInvitedViewHolder) {
            // ChatsActivity moves the user in Realm, tells the server and refreshes this list.
            EventInvitedViewHolder invitedHolder = (EventInvitedViewHolder) holder;
            invitedHolder.mInvitedAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsWrapper.logEvent(new EventAcceptEvent("home"));
                    EventBus.getInstance().post(new InviteAcceptEvent(event.getId()));
                }
            });
            invitedHolder.mInvitedDeclineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsWrapper.logEvent(new EventDeclineEvent("home"));
                    EventBus.getInstance().post(new InviteDeclineEvent(event.getId()));
                }
            });
        }
    }

    /**
     * Accepting, tapping or dropping a group on the row offers to create the event (with the
     * group's members when one was dropped). Declining dismisses it under the "SUGGESTED" + id pref
     * that ChatsFragment checks.
     */
    private void bindSuggestedEvent(SuggestedEventViewHolder holder) {
        final SuggestedEvent suggestedEvent = mSuggestedEvent;

        holder.mEventName.setText(suggestedEvent.getName());
        holder.mEventDescription.setText(suggestedEvent.getDescription());

        View.OnClickListener create = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEvent(suggestedEvent, null);
            }
        };
        holder.mEventView.setOnClickListener(create);
        holder.mAcceptButton.setOnClickListener(create);

        holder.mDeclineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.putBoolean("SUGGESTED" + suggestedEvent.getId(), true);
                setSuggestedEvent(null);
                notifyDataSetChanged();
            }
        });

        // Returning true keeps the row receiving every drag, so a group can be dropped on it.
        holder.mEventView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent dragEvent) {
                if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                    ClipData.Item item = dragEvent.getClipData().getItemAt(0);
                    createEvent(suggestedEvent, item.getText().toString());
                }
                return true;
            }
        });
    }

    /**
     * The event is posted on the bus only after the positive button is pressed.
     */
    private void createEvent(final SuggestedEvent suggestedEvent, final String groupId) {
        new AlertDialog.Builder(mContext)
                .setMessage("Do you want to create '" + suggestedEvent.getName() + "'?")
                .setPositiveButton("Yeah, I'm fun", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EventBus.getInstance().post(new CreateSuggestedEventEvent(suggestedEvent, groupId));
                    }
                })
                .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .show();
    }

    /**
     * The event at an adapter position, skipping the suggested row.
     */
    private Event getEvent(int position) {
        return getItem(mSuggestedEvent != null ? position - 1 : position);
    }
}
