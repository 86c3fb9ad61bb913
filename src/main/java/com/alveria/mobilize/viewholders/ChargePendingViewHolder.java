/*
 * Row holder for a pending charge with two action labels. Each view is looked up once by id at
 * construction.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitialsWithStatus;

public class ChargePendingViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitialsWithStatus mPicture;
    public TextView mDescription;
    public TextView mName;
    public TextView mButton1;
    public TextView mButton2;
    public View mView;

    /**
     * Each findViewById returns null when the inflated layout lacks the id, and that null is
     * stored in the public field.
     */
    public ChargePendingViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mDescription = itemView.findViewById(R.id.tv_charge_description);
        mName = itemView.findViewById(R.id.tv_charge_name);
        mButton1 = itemView.findViewById(R.id.tv_button_1);
        mButton2 = itemView.findViewById(R.id.tv_button_2);
        mView = itemView.findViewById(R.id.charge_pending_item);
    }
}
