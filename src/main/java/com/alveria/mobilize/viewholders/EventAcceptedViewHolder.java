/*
 * Event row for the accepted state. It fills the inherited EventViewHolder fields from
 * accepted-prefixed ids, so code written against EventViewHolder binds it like the other event
 * states.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;

import com.alveria.mobilize.R;

public class EventAcceptedViewHolder extends EventViewHolder
{
    public EventAcceptedViewHolder(final View itemView) {
        super(itemView);

        mEventCircle = itemView.findViewById(R.id.accepted_circle_display);
        mEventDateTimeHolder = itemView.findViewById(R.id.accepted_date_time);
        mEventDate = itemView.findViewById(R.id.accepted_event_date);
        mEventTime = itemView.findViewById(R.id.accepted_event_time);
        mEventUnreadDot = itemView.findViewById(R.id.accepted_event_unread_dot);
        mEventName = itemView.findViewById(R.id.accepted_event_name);
        mEventMembers = itemView.findViewById(R.id.accepted_event_members);
        mEventView = itemView.findViewById(R.id.accepted_event_item);
    }
}
