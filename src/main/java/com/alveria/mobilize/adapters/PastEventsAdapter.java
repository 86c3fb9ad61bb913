/*
 * Lists past events, starting with the most recent. An event is past when it ended more than three
 * hours ago or, if it has no end, started more than three hours ago. Each row shows the event's
 * date and time, or a no-time text, its name and its accepted members when there are any, and
 * tapping the row opens EventActivity for that event.
 */
package com.alveria.mobilize.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.viewholders.EventAcceptedViewHolder;
import com.alveria.mobilize.viewholders.EventViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

/**
 * {@link RecyclerView.Adapter} that can display a {@link com.alveria.mobilize.data.Event} items.
 */
public class PastEventsAdapter extends AbstractRealmAdapter<Event, RecyclerView.ViewHolder> {

    /**
     * The only view type. Every row uses the accepted-event layout.
     */
    private static final int TYPE_ACCEPTED_EVENT = 0;

    private Context mContext;

    public PastEventsAdapter(Realm realm, Context context) {
        super(realm, null);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.list_item_event_accepted, parent, false);
        return new EventAcceptedViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ACCEPTED_EVENT;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    protected RealmResults<Event> loadData(Realm realm, String filterKey) {
        // Three hours is 1000 * 60 * 60 * 3 = 10,800,000 ms. With now at 20,000,000 the cutoff is
        // 9,200,000.
        long threeHoursAgo = System.currentTimeMillis() - 1000 * 60 * 60 * 3;
        String fieldName[] = {"start"};
        Sort sort[] = {Sort.DESCENDING};

        // With a cutoff of 9,200,000, an event ending at 9,000,000 is kept, an event with no end
        // that started at 9,500,000 is left out, and one with no end that started at 9,000,000 is
        // kept.
        return realm.where(Event.class)
                .beginGroup()
                    .lessThan("end", threeHoursAgo)
                .endGroup()
                .or()
                    .beginGroup()
                        .beginGroup()
                            .isNull("end")
                        .endGroup()
                        .lessThan("start", threeHoursAgo)
                    .endGroup()
                .findAllSorted(fieldName, sort);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EventViewHolder eventHolder = (EventViewHolder) holder;
        final Event event = this.getItem(position);

        Long eventStart = event.getStart();
        // Without a start time, the date view is hidden and the time view shows the no_time_set
        // string.
        if (eventStart != null) {
            eventHolder.mEventDate.setVisibility(View.VISIBLE);
            eventHolder.mEventDate.setText(DateFormats.EVENT_DATE_FORMAT.format(new Date(eventStart)));
            eventHolder.mEventTime.setText(DateFormats.EVENT_TIME_FORMAT.format(new Date(eventStart)));
        } else {
            eventHolder.mEventDate.setVisibility(View.GONE);
            eventHolder.mEventTime.setText(mContext.getString(R.string.no_time_set));
        }

        eventHolder.mEventName.setText(event.getName());

        // event.getMembers() must not be null here. The members line is hidden only when the
        // accepted list is null.
        if (event.getMembers().getAccepted() != null) {
            eventHolder.mEventMembers.setVisibility(View.VISIBLE);
            eventHolder.mEventMembers.setText(event.getAcceptedMembers());
        } else {
            eventHolder.mEventMembers.setVisibility(View.GONE);
        }

        // The intent passes the event id and name to EventActivity.
        eventHolder.mEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, EventActivity.class);
                intent.putExtra(IntentParams.KEY, event.getId());
                intent.putExtra(IntentParams.NAME, event.getName());

                mContext.startActivity(intent);
            }
        });
    }
}
