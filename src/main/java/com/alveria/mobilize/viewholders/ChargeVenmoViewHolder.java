/*
 * Row holder for a charge row with two buttons, built from the same view ids as the pending-charge
 * holder, including its root id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitialsWithStatus;

public class ChargeVenmoViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitialsWithStatus mPicture;
    public TextView mDescription;
    public TextView mName;
    /**
     * Typed as a plain View rather than a TextView, so callers can attach clicks but must cast to
     * set text.
     */
    public View mButton1;
    public TextView mButton2;
    public View mView;

    public ChargeVenmoViewHolder(final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mDescription = itemView.findViewById(R.id.tv_charge_description);
        mName = itemView.findViewById(R.id.tv_charge_name);
        mButton1 = itemView.findViewById(R.id.tv_button_1);
        mButton2 = itemView.findViewById(R.id.tv_button_2);
        mView = itemView.findViewById(R.id.charge_pending_item);
    }
}
