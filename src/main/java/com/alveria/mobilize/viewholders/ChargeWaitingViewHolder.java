/*
 * Row holder for a charge awaiting confirmation; it adds a waiting label to the usual picture,
 * description and name.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitialsWithStatus;

public class ChargeWaitingViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitialsWithStatus mPicture;
    public TextView mDescription;
    public TextView mWaiting;
    public TextView mName;
    public View mView;

    public ChargeWaitingViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mDescription = itemView.findViewById(R.id.tv_charge_description);
        mWaiting = itemView.findViewById(R.id.tv_waiting_for_confirmation);
        mName = itemView.findViewById(R.id.tv_charge_name);
        // Uses the same root id as the completed-charge row, so both holders fit layouts sharing
        // that id.
        mView = itemView.findViewById(R.id.charge_completed_item);
    }
}
