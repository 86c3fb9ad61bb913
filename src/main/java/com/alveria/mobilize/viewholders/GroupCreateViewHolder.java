/*
 * Row that offers group creation; only the root view is assigned.
 */
package com.alveria.mobilize.viewholders;

import android.view.View;

import com.alveria.mobilize.R;

public class GroupCreateViewHolder extends GroupViewHolder
{
    public GroupCreateViewHolder(final View itemView) {
        super(itemView);

        mGroupView = itemView.findViewById(R.id.create_group_item);
    }
}
