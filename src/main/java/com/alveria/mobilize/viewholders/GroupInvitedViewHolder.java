/*
 * Group row for the invited state; only the name and root are set, and the photo and unread dot
 * stay null.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;

import com.alveria.mobilize.R;

public class GroupInvitedViewHolder extends GroupViewHolder
{
    public GroupInvitedViewHolder(final View itemView) {
        super(itemView);

        mGroupName = itemView.findViewById(R.id.invited_group_name);
        mGroupView = itemView.findViewById(R.id.invited_group_item);
    }
}
