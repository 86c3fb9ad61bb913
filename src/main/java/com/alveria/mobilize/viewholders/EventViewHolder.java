/*
 * Base holder declaring the fields every event row shares, without looking any of them up.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.util.CircleDisplay;

public class EventViewHolder extends RecyclerView.ViewHolder
{
    public CircleDisplay mEventCircle;
    public View mEventDateTimeHolder;
    public TextView mEventDate;
    public TextView mEventTime;
    public TextView mEventName;
    public TextView mEventMembers;
    public TextView mEventUnreadDot;
    public View mEventView;

    /**
     * The constructor only calls super, so every field stays null until a subclass assigns it from
     * its own layout ids.
     */
    public EventViewHolder(final View itemView) {
        super(itemView);
    }
}
