/*
 * Event row for the declined state, filling the same inherited EventViewHolder fields from
 * declined-prefixed ids so shared binding code works unchanged.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;

import com.alveria.mobilize.R;

public class EventDeclinedViewHolder extends EventViewHolder
{
    public EventDeclinedViewHolder(final View itemView) {
        super(itemView);

        mEventCircle = itemView.findViewById(R.id.declined_circle_display);
        mEventDateTimeHolder = itemView.findViewById(R.id.declined_date_time);
        mEventDate = itemView.findViewById(R.id.declined_event_date);
        mEventTime = itemView.findViewById(R.id.declined_event_time);
        mEventUnreadDot = itemView.findViewById(R.id.declined_unread_dot);
        mEventName = itemView.findViewById(R.id.declined_event_name);
        mEventMembers = itemView.findViewById(R.id.declined_event_members);
        mEventView = itemView.findViewById(R.id.declined_event_item);
    }
}
