/*
 * Event row for the invited state. It fills the inherited EventViewHolder fields from
 * invited-prefixed ids and adds accept and decline image buttons.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.alveria.mobilize.R;

public class EventInvitedViewHolder extends EventViewHolder
{
    /**
     * The accept and decline buttons exist only on this subclass, so wiring them requires the
     * concrete EventInvitedViewHolder type.
     */
    public ImageView mInvitedAcceptButton;

    public ImageView mInvitedDeclineButton;

    public EventInvitedViewHolder(final View itemView) {
        super(itemView);

        mEventCircle = itemView.findViewById(R.id.invited_circle_display);
        mEventDateTimeHolder = itemView.findViewById(R.id.invited_date_time);
        mEventDate = itemView.findViewById(R.id.invited_event_date);
        mEventTime = itemView.findViewById(R.id.invited_event_time);
        mEventUnreadDot = itemView.findViewById(R.id.invited_unread_dot);
        mEventName = itemView.findViewById(R.id.invited_event_name);
        mEventMembers = itemView.findViewById(R.id.invited_event_members);
        mEventView = itemView.findViewById(R.id.invited_event_item);

        mInvitedDeclineButton = itemView.findViewById(R.id.invited_event_decline);
        mInvitedAcceptButton = itemView.findViewById(R.id.invited_event_accept);
    }
}
