/*
 * Holder for a user row. It exposes a status-aware picture, the name, accept and decline labels, a
 * points label and the row root, each cached by id at construction.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;
import com.alveria.mobilize.views.UserHeadshotOrInitialsWithStatus;

public class UserViewHolder extends RecyclerView.ViewHolder
{
    public UserHeadshotOrInitialsWithStatus mPicture;
    public TextView mName;
    public TextView mDecline;
    public TextView mAccept;
    public TextView mPoints;
    public View mView;

    public UserViewHolder (final View itemView) {
        super(itemView);

        mPicture = itemView.findViewById(R.id.user_headshot_or_initials);
        mName = itemView.findViewById(R.id.tv_user_name);
        mDecline = itemView.findViewById(R.id.tv_decline);
        mAccept = itemView.findViewById(R.id.tv_accept);
        mPoints = itemView.findViewById(R.id.tv_points);
        mView = itemView.findViewById(R.id.user_item);
    }
}
