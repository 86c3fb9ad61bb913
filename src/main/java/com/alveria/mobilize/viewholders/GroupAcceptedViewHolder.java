/*
 * Group row for the accepted state, assigning all four inherited GroupViewHolder fields from
 * accepted-prefixed ids.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;

import com.alveria.mobilize.R;

public class GroupAcceptedViewHolder extends GroupViewHolder
{
    public GroupAcceptedViewHolder(final View itemView) {
        super(itemView);

        mGroupName = itemView.findViewById(R.id.accepted_group_name);
        mGroupPhotoOrLabel = itemView.findViewById(R.id.accepted_group_photo_or_label);
        mGroupUnreadDot = itemView.findViewById(R.id.accepted_group_unread_dot);
        mGroupView = itemView.findViewById(R.id.accepted_group_item);
    }
}
