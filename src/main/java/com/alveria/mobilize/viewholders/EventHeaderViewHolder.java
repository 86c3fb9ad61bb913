/*
 * Holder for an event-list header row with a single text view.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class EventHeaderViewHolder extends RecyclerView.ViewHolder
{
    public TextView mEventHeader;

    public EventHeaderViewHolder(final View itemView) {
        super(itemView);

        mEventHeader = itemView.findViewById(R.id.event_header);
    }
}
