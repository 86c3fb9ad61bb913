/*
 * Holder for a suggested-event row: the name and description labels, accept and decline image
 * buttons, and the row root, each looked up once by id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class SuggestedEventViewHolder extends RecyclerView.ViewHolder {
    public TextView mEventName;
    public TextView mEventDescription;
    public ImageView mAcceptButton;
    public ImageView mDeclineButton;
    public View mEventView;

    public SuggestedEventViewHolder(final View itemView) {
        super(itemView);

        mEventName = itemView.findViewById(R.id.suggested_event_name);
        mEventDescription = itemView.findViewById(R.id.suggested_event_description);
        mAcceptButton = itemView.findViewById(R.id.suggested_event_accept_button);
        mDeclineButton = itemView.findViewById(R.id.suggested_event_decline_button);
        mEventView = itemView.findViewById(R.id.suggested_event_view);
    }
}
