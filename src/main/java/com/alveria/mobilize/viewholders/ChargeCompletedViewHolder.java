/*
 * Row holder for a completed charge that looks up the picture, description, name and root views by
 * id once at construction. Binding code can then set them without repeating the lookups.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitialsWithStatus;

public class ChargeCompletedViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitialsWithStatus mPicture;
    public TextView mDescription;
    public TextView mName;
    public View mView;

    public ChargeCompletedViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mDescription = itemView.findViewById(R.id.tv_charge_description);
        mName = itemView.findViewById(R.id.tv_charge_name);
        mView = itemView.findViewById(R.id.charge_completed_item);
    }
}
