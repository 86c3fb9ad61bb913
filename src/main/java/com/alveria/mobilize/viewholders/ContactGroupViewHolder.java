/*
 * Holder for a contact-group row, caching the row root, the group name and the description views
 * by id.
 */
package com.alveria.mobilize.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class ContactGroupViewHolder extends RecyclerView.ViewHolder
{
    public View mGroupView;
    public TextView mGroupName;
    public TextView mGroupDescription;

    public ContactGroupViewHolder(final View itemView) {
        super(itemView);

        mGroupView = itemView.findViewById(R.id.group_view);
        mGroupName = itemView.findViewById(R.id.group_name);
        mGroupDescription = itemView.findViewById(R.id.group_description);
    }
}
